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
 * polls it; unscanned it stays signed out, once the phone scans it (the stand-in's scan) the page
 * signs the user in and closes.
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
        ARouter.getInstance().build("/login/qr").navigation(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivityByQR.class.getName(), intent.getComponent().getClassName());
        LoginActivityByQR page = Robolectric.buildActivity(LoginActivityByQR.class, intent).setup().get();
        HomeServers.until(() -> !TvLoginTokenManager.getInstance().getToken().isEmpty());
        String token = TvLoginTokenManager.getInstance().getToken();
        assertFalse(token.isEmpty());
        // nobody scanned: the page polls the token (a second time after an answer) and stays signed out
        HomeServers.until(() -> passport.polls(token) >= 2);
        assertTrue(passport.polls(token) >= 2);
        assertFalse(GetInterfaceTools.getIGalaAccountManager().isLogin(RuntimeEnvironment.getApplication()));

        passport.scan(token);
        HomeServers.until(() -> page.isFinishing());
        // the page closes on its sign-in, and the account manager keeps the signed-in user
        assertTrue(page.isFinishing());
        assertTrue(GetInterfaceTools.getIGalaAccountManager().isLogin(RuntimeEnvironment.getApplication()));
    }
}
