package com.norlelor.video.lib.share.uikit2.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.core.HttpDnsManager;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.result.RegisterResult;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit.UikitEventListener;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The page loader against the stand-in page server on 127.0.0.1 (api/page/render), reached through
 * the tvapi client's local prefix for the data host.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the extra instrumented package): the HTTP configs a host is given stay for the whole
// sandbox, and other tests give the data host their own servers.
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class PageDataLoaderTest {
    private static TvApiStubServer server;
    private final LinkedBlockingQueue<CardUpdateMessage> events = new LinkedBlockingQueue<>();

    /** The TV API and data hosts are set before the application starts, as a device's settings would be: the start asks them first. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new TvApiStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/share-ui/uikit2_page_server_data.json")), "UTF-8"));
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.addLocalPrefixUrl("itv.ptqy.gitv.tv", server.host());
            config.addLocalPrefixUrl("epg.example", server.host());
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
        ITVApi.registerApi().callSync(new IApiCallback<RegisterResult>() {
            @Override
            public void onSuccess(RegisterResult result) {
            }

            @Override
            public void onException(ApiException e) {
            }
        });
        HttpDnsManager.getInstance().buildHttpDns();
        HttpRequestConfigManager.forceRewriteUrlConfig("epg.example", "epg.example", "http", true, false, 10000L, 15000L);
    }

    private CardUpdateMessage loadFirstPage(String pageId) throws InterruptedException {
        return loadFirstPage(pageId, null);
    }

    /** A later setting is handed to the registered loader before it loads, as a tab's next bind does. */
    private CardUpdateMessage loadFirstPage(String pageId, UikitLoaderSetting later) throws InterruptedException {
        UikitLoaderSetting setting = UikitLoaderSetting.create().setPageId(pageId).setPageVersion(7).setTabName("Home")
                .setCacheable(true);
        PageDataLoader loader = new PageDataLoader(setting);
        loader.addEventListener(new UikitEventListener() {
            @Override
            public void onGetUikitEvent(CardUpdateMessage message) {
                events.add(message);
            }
        });
        loader.register();
        if (later != null) {
            loader.updateSetting(later);
        }
        loader.stopLoading();
        CardUpdateMessage event = null;
        for (int i = 0; i < 1200 && event == null; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            event = events.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        loader.unregister();
        return event;
    }

    @Test
    public void firstPageWithTwoCardsIsDeliveredToTheListener() throws Exception {
        CardUpdateMessage event = loadFirstPage("1001");

        assertNotNull(event);
        assertEquals(32, event.type);
        assertEquals(7, event.pageVersion);
        assertEquals("1001", event.pageId);
        assertEquals(2, event.pageInfoModel.getCards().size());
        assertEquals(11, event.pageInfoModel.getCards().get(0).getId());
        assertEquals(12, event.pageInfoModel.getCards().get(1).getId());
    }

    @Test
    public void unknownPageIsDeliveredAsAnEmptyResult() throws Exception {
        CardUpdateMessage event = loadFirstPage("4040");

        assertNotNull(event);
        assertEquals(32, event.type);
        assertNull(event.pageInfoModel);
    }

    @Test
    public void aLoaderHandedANewPageVersionDeliversThePageUnderIt() throws Exception {
        CardUpdateMessage event = loadFirstPage("1001", UikitLoaderSetting.create().setPageId("1001").setPageVersion(8)
                .setTabName("Home").setCacheable(true));

        assertNotNull(event);
        assertEquals(8, event.pageVersion);
        assertEquals(2, event.pageInfoModel.getCards().size());
    }

    @Test
    public void aPageErrorReachesTheTvServerWithItsFieldsInTheBody() throws Exception {
        LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        HttpServer collect = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        collect.createContext("/api/collect", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        collect.start();
        for (TVApiConfig config : Arrays.asList(TVApiConfig.get(), TvApiConfig.get())) {
            config.addLocalPrefixUrl("collect.tvservice.example", "127.0.0.1:" + collect.getAddress().getPort());
        }
        HttpRequestConfigManager.forceRewriteUrlConfig("collect.tvservice.example", "collect.tvservice.example", "http",
                false, true, 10000L, 15000L);
        GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().setTVServerFeedback(true);

        loadFirstPage("4040");
        String body = bodies.poll(30, TimeUnit.SECONDS);
        collect.stop(0);
        assertNotNull(body);
        assertEquals("pageRender", JSON.parseObject(body).getString("apiname"));
    }
}
