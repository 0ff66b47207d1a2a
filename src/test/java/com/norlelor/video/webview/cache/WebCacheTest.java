package com.norlelor.video.webview.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.app.epg.init.task.DelayedHomeTask;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class WebCacheTest {

    /** The start's delayed task sets the web cache up; its update check reports the installed version. */
    @Test
    public void startInitsCacheAndCheckReportsInstalledVersion() throws Exception {
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
        new DelayedHomeTask().doWork();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        WebCache cache = WebCache.getsInstance();
        assertTrue(cache.isInitiated());

        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "web_cache");
        FileOutputStream out = new FileOutputStream(new File(dir, "version"));
        out.write("20261213\n".getBytes());
        out.close();
        final Object[] result = new Object[2];
        cache.startCheckAndUpdate(new WebCacheCheckUpdateListener() {
            @Override
            public void onUpdateFinished(int status, String version) {
                result[0] = status;
                result[1] = version;
            }

            @Override
            public void onUpdateFailed(Exception exc) {
                result[0] = exc;
            }
        });
        assertEquals(0, result[0]);
        assertEquals("20261213", result[1]);
    }
}
