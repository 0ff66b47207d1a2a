package com.norlelor.video.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import app.dlna.renderer.MediaRendererDevice;

import com.landerel.gala.PsServiceManager;
import com.landerel.gala.media.MediaInfoConverter;
import com.norlelor.video.app.multiscreen.MultiScreenConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MultiscreenService started as PushInitJob starts it keeps the DLNA config of its extras; the
 * multiscreen module then starts the casting services with that config.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiscreenServiceTest {

    @Test
    public void extrasAreKeptAndTheModuleStartsWithThem() {
        // nothing listens there: the source map fetch fails at once
        PsServiceManager.VideoSourceCache.configUrl = "http://127.0.0.1:9/uniform/cnf";
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MultiscreenService.class);
        intent.putExtra("commond", 0);
        intent.putExtra("dlna_init_config", "{\"user\":3,\"targetService\":2,\"deviceName\":\"Living room\",\"deviceId\":\"tv1\"}");
        intent.putExtra("dlna_log_debug", true);
        intent.putExtra("dlna_support", true);
        Robolectric.buildService(MultiscreenService.class, intent).create().startCommand(0, 1);

        SharedPreferences prefs = app.getSharedPreferences("dlna_preference", Context.MODE_MULTI_PROCESS);
        assertTrue(prefs.getString("dlna_init_config", "").contains("Living room"));
        assertTrue(prefs.getBoolean("dlna_log_debug", false));

        // the one-APK build loads no plugin file: the service started the multiscreen module of its own process
        assertTrue(MultiScreenConfig.supported);
        assertEquals("Living room", MediaInfoConverter.deviceName);
        // service 4 (DLNA) is not in the target 2, so the renderer advertises the custom type
        assertEquals("urn:schemas-upnp-org:device:IQIYIBOX:1", MediaRendererDevice.DEVICE_TYPE);
    }

    @Test
    public void otherCommandKeepsTheSavedConfig() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("dlna_preference", Context.MODE_MULTI_PROCESS).edit()
                .putString("dlna_init_config", "saved").commit();
        Intent intent = new Intent(app, MultiscreenService.class);
        intent.putExtra("commond", 1);
        intent.putExtra("dlna_init_config", "new");
        Robolectric.buildService(MultiscreenService.class, intent).create().startCommand(0, 1);
        assertEquals("saved", app.getSharedPreferences("dlna_preference", Context.MODE_MULTI_PROCESS)
                .getString("dlna_init_config", ""));
    }
}
