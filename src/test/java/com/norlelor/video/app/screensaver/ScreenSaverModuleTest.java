package com.norlelor.video.app.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

/**
 * The screensaver module ("ScreenSave"): it downloads its picture from the operation data, shows
 * it full screen over the activity, and a key ends it.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the module's singletons would outlive the test
@Config(instrumentedPackages = {"com.norlelor.video.app.screensaver"})
public class ScreenSaverModuleTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void showsDownloadedPictureAndKeyEndsIt() throws Exception {
        // as the app starts: the runtime env and the epg factory (Project's build, read when the screensaver restarts)
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/saver.png", exchange -> {
            byte[] body = {(byte) 0x89, 'P', 'N', 'G'};
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        EPGData data = new EPGData();
        data.pic = "http://127.0.0.1:" + server.getAddress().getPort() + "/saver.png";

        ScreenSaverModule module = ScreenSaverModule.getInstance();
        module.getScreenSaverImageProvider().downloadIfNeed(Collections.singletonList(data));
        for (int i = 0; i < 100 && !module.isSupportScreenSaverShow(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, ScreenSaverImageProvider.getInstance().getImageCount());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(module.show(activity, "test"));
        ShadowLooper.idleMainLooper();
        assertTrue(module.isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertFalse(module.isShowing());
        assertFalse(dialog.isShowing());
    }
}
