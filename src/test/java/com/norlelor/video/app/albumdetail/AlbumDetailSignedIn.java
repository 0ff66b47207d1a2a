package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertTrue;

import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.PassportStubServer;
import com.norlelor.tvapi.server.SubscriptionStubServer;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoBean;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.listener.LoginScanListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The detail page for a signed-in user: the home of favourite_home_data.json (a series and an album not yet
 * out), the passport stand-in's account, and the subscription service and the record sync (the stand-in
 * SubscriptionStubServer with subscription_data.json), each reached through the client's local-prefix host
 * setting before the start.
 */
public abstract class AlbumDetailSignedIn extends AlbumDetailHome {
    static final String PHONE = "13900139000";
    private static final String PASSWORD = "pier2027";
    static TvApiStubServer home;
    static PassportStubServer passport;
    static SubscriptionStubServer subscriptions;

    @BeforeClass
    public static void startTheServices() throws Exception {
        home = HomeServers.start("albumdetail/favourite_home_data.json");
        CacheProvider.getInstance().putValue("APK_DOMAIN_NAME", home.host());
        passport = new PassportStubServer(PHONE, PASSWORD, "135790");
        TvApiConfig.get().addLocalPrefixUrl("passport.tvservice.example", passport.host());
        // the sign-in host as the started app names it ("passport." + the build's domain, the home's host here)
        TVApiConfig.get().addLocalPrefixUrl("passport." + home.host(), passport.host());
        subscriptions = new SubscriptionStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/albumdetail/subscription_data.json")), "UTF-8"));
        TVApiConfig.get().addLocalPrefixUrl("subscription.service.example", subscriptions.host());
        TVApiConfig.get().addLocalPrefixUrl("user-history.example", subscriptions.host());
    }

    @AfterClass
    public static void stopTheServices() {
        home.stop();
        passport.stop();
        subscriptions.stop();
    }

    /** Signs in with the account's number and password, as the phone login page asks the account manager. */
    static void signIn() throws Exception {
        GetInterfaceTools.getIGalaAccountManager().loginByKeyInput(PHONE, PASSWORD, "", new LoginScanListener() {
            @Override
            public void onLoginSuccess(UserInfoBean userInfo) {
            }

            @Override
            public void onLoginFail(ApiException e) {
            }
        });
        HomeServers.until(() -> GetInterfaceTools.getIGalaAccountManager().isLogin(RuntimeEnvironment.getApplication()));
        assertTrue(GetInterfaceTools.getIGalaAccountManager().isLogin(RuntimeEnvironment.getApplication()));
    }
}
