package com.norlelor.video.app.epg.ui.ucenter.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.PassportStubServer;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.qrlogin.controller.TvLoginTokenManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The QR login (route /login/qr) after the program's start, the passport host ("passport." + the
 * build's domain) on the sign-in stand-in, set before the start: the page asks for a QR token and
 * polls it; unscanned it stays signed out, once the phone scans it (the stand-in's scan) the user is
 * signed in.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the build parameter and the host settings stay in it.
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.lib.share.qrlogin"})
public class QrLoginScanTest {
    private static TvApiStubServer server;
    private static PassportStubServer passport;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
        passport = new PassportStubServer("13900139000", "pass4747", "135790");
        CacheProvider.getInstance().putValue("APK_IS_OPR", "false");
        TVApiConfig.get().addLocalPrefixUrl("passport.vendor.example", passport.host());
        TvApiConfig.get().addLocalPrefixUrl("passport.tvservice.example", passport.host());
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        passport.stop();
    }

    @Test
    public void aScannedQrCodeSignsTheUserIn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        ARouter.getInstance().build("/login/qr").navigation(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivityByQR.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivityByQR.class, intent).setup();
        String token = "";
        for (int i = 0; i < 240 && token.isEmpty(); i++) {
            HomeServers.settle(250);
            token = TvLoginTokenManager.getInstance().getToken();
        }
        // a token, polled while nobody scanned it
        HomeServers.settle(3000);
        assertFalse(token.isEmpty());
        assertFalse(GetInterfaceTools.getIGalaAccountManager().isLogin(RuntimeEnvironment.getApplication()));

        assertTrue(passport.scan(token));
        for (int i = 0; i < 240 && !GetInterfaceTools.getIGalaAccountManager().isLogin(RuntimeEnvironment.getApplication()); i++) {
            HomeServers.settle(250);
        }
        assertTrue(GetInterfaceTools.getIGalaAccountManager().isLogin(RuntimeEnvironment.getApplication()));
    }
}
