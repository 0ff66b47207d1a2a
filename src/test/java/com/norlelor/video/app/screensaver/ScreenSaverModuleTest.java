package com.norlelor.video.app.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.KeyEvent;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.screensaver.model.ScreenSaverModel;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.share.screensaver.ScreenSaverController;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The screensaver from the program's start (a build supporting it): the home starts it, it asks the
 * dynamic data's screensaver resource (api/res), downloads the pictures and, idle long enough, shows
 * them; a picture the server lacks stays out; a key ends it.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the start fills the app's singletons and the host settings
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.screensaver"})
public class ScreenSaverModuleTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
        CacheProvider.getInstance().putValue("APK_SUPPORT_SCREEN_SAVER", "true");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Test
    public void showsTheOperationPicturesAndKeyEndsIt() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeServers.settle(5000);
        // the home's start asks for the screensaver's pictures two minutes later (the controller's message 101), once
        // that ask is queued: a loaded machine may queue it later
        Handler saver = ReflectionHelpers.getField(ScreenSaverController.get(), "handler");
        HomeServers.until(() -> saver.hasMessages(101));
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        HomeServers.until(() -> ScreenSaverImageProvider.getInstance().getImageCount() >= 2);

        ScreenSaverModule module = ScreenSaverModule.getInstance();
        // shown over a live page (the home has finished by then: left open, see the notes)
        assertTrue(module.show(Robolectric.buildActivity(Activity.class).setup().get(), "idle"));
        ShadowLooper.idleMainLooper();
        assertTrue(module.isShowing());
        List<String> shown = new ArrayList<>();
        for (ScreenSaverModel model : ScreenSaverImageProvider.getInstance().getModels()) {
            shown.add(model.getEpgData().name);
        }
        assertEquals("[Lake at dawn, City lights]", shown.toString());

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertFalse(module.isShowing());
        assertFalse(dialog.isShowing());
    }
}
