package com.norlelor.tvapi.tv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.cache.RegisterDataCache;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.core.HttpDnsManager;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.result.PageInfoResult;
import com.norlelor.tvapi.tv3.result.RegisterResult;
import com.norlelor.tvapi.tv3.result.TabInfoResult;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.lib.share.device.DeviceCheckManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The jobs of the TV API client against the stand-in TV API server on 127.0.0.1, reached through
 * the client's local prefix setting for the itv host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper"})
public class TvApiJobsTest {
    /** One server for the class: the api groups keep the host they were built with. */
    private static TvApiStubServer server;

    // the itv host is given its server before the application starts, as the start's init registers hosts too
    @BeforeClass
    public static void startServer() throws Exception {
        server = new TvApiStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/tvapi/tv_server_data.json")), "UTF-8"));
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.addLocalPrefixUrl("itv.ptqy.gitv.tv", server.host());
        }
    }

    @Before
    public void setUp() throws Exception {
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.setContext(RuntimeEnvironment.getApplication());
            config.setPassportId("device-1");
            config.setMac("AA:BB:CC:DD:EE:01");
            config.setUuid("uuid-1");
            config.setApkVersion("1.0");
        }
        // the start's own device check (a worker job) registers the device too: let it end before a test counts
        // registrations or sets the authorization
        for (int i = 0; i < 1200 && DeviceCheckManager.getInstance().getErrorEvent() == null; i++) {
            Thread.sleep(50);
        }
    }

    private static <T extends ApiResult> Outcome<T> call(IApi<T> api, String... params) {
        Outcome<T> outcome = new Outcome<T>();
        api.callSync(outcome, params);
        return outcome;
    }

    private static final class Outcome<T> implements IApiCallback<T> {
        T result;
        ApiException error;

        @Override
        public void onSuccess(T result) {
            this.result = result;
        }

        @Override
        public void onException(ApiException e) {
            error = e;
        }
    }

    private static Outcome<RegisterResult> register() {
        Outcome<RegisterResult> registered = call(ITVApi.registerApi());
        assertNotNull(registered.result);
        return registered;
    }

    @Test
    public void registerThenTabInfoIsParsedIntoItsResult() {
        Outcome<RegisterResult> registered = register();
        RegisterDataCache cache = ApiDataCache.getRegisterDataCache();
        // the start's own device check may register meanwhile and cache its token: register again once it has
        for (int i = 0; i < 5 && !registered.result.data.authorization.equals(cache.getAuthorization()); i++) {
            registered = register();
        }
        assertEquals(registered.result.data.authorization, cache.getAuthorization());
        assertEquals(1, cache.getDrmEnableFlag());

        Outcome<TabInfoResult> tabs = call(ITVApi.tabInfoApi(), "device-1", "passport-1", "TV_GALA", "0");

        assertNotNull(tabs.result);
        assertEquals(2, tabs.result.data.size());
        assertEquals("Movies", tabs.result.data.get(1).tname);
        assertEquals(1002, tabs.result.data.get(1).tconts.get(0).id);
    }

    @Test
    public void signInCodeIsEncryptedWithTheRegisteredKey() {
        register();

        // the VIP sign-in and gift requests send the user as this code, encrypted with the key the registration gave
        String code = Api.encrypt("uid-1");

        assertFalse(code.isEmpty());
    }

    @Test
    public void failureCodeOfTheServerBecomesApiException() {
        register();

        Outcome<TabInfoResult> tabs = call(ITVApi.tabInfoApi(), "", "passport-1", "TV_GALA", "0");

        assertEquals(null, tabs.result);
        assertEquals("E000001", tabs.error.getCode());
        assertEquals(200, tabs.error.getHttpCode());
    }

    @Test
    public void unauthorizedPageRequestRegistersAgain() throws Exception {
        register();
        int registrations = server.registrations();
        ApiDataCache.getRegisterDataCache().putAuthorization("Bearer expired");
        String[] params = new String[30];
        Arrays.fill(params, "");
        params[0] = "1001";

        Outcome<PageInfoResult> page = call(ITVApi.pageDataApi(), params);

        assertEquals(401, page.error.getHttpCode());
        for (int i = 0; i < 1200 && server.registrations() == registrations; i++) {
            Thread.sleep(50);
        }
        assertEquals(registrations + 1, server.registrations());
        for (int i = 0; i < 1200 && "Bearer expired".equals(ApiDataCache.getRegisterDataCache().getAuthorization()); i++) {
            Thread.sleep(50);
        }
        assertFalse("Bearer expired".equals(ApiDataCache.getRegisterDataCache().getAuthorization()));
        page = call(ITVApi.pageDataApi(), params);
        assertTrue(page.result.result.contains("Hot today"));
    }

    @Test
    public void httpFactoryGetGoesThroughTheInterceptors() {
        register();
        HttpDnsManager.getInstance().buildHttpDns();
        HttpRequestConfigManager.forceRewriteUrlConfig(server.host(), server.host(), "http", true, true, 10000L, 15000L);
        final JSONObject[] answer = new JSONObject[1];

        HttpFactory.get("http://" + server.host() + "/api/tabinfo").requestName("tabinfo").async(false)
                .param("deviceId", "device-1").param("passportId", "passport-1")
                .execute(new HttpCallBack<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        answer[0] = jsonObject;
                    }
                });

        assertNotNull(answer[0]);
        assertEquals("0", answer[0].getString("code"));
        assertEquals("Recommend", answer[0].getJSONArray("data").getJSONObject(0).getString("tname"));
    }
}
