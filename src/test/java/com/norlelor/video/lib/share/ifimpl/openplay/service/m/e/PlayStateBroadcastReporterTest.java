package com.norlelor.video.lib.share.ifimpl.openplay.service.m.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.velreren.tv.client.data.H5Data;
import com.velreren.tv.client.data.Media;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayStateBroadcastReporterTest {
    @After
    public void noOpenApi() {
        CacheProvider.getInstance().putValue("APK_OPENAPI_FEATURE_LIST", "");
    }

    /**
     * A play state is broadcast to open-API clients, with the media, only on a build that serves
     * the open API.
     */
    @Test
    public void playStateIsBroadcastOnlyWhenTheBuildServesTheOpenApi() {
        Application app = RuntimeEnvironment.getApplication();
        H5Data media = new H5Data();
        media.setId("h5-1");
        media.setPageType("vip");
        PlayStateBroadcastReporter reporter = new PlayStateBroadcastReporter(app);

        CacheProvider.getInstance().putValue("APK_OPENAPI_FEATURE_LIST", "");
        reporter.reportVideoState2(1, media);
        assertTrue(playStates(app).isEmpty());

        CacheProvider.getInstance().putValue("APK_OPENAPI_FEATURE_LIST", "play,history");
        reporter.reportVideoState2(2, media);
        List<Intent> sent = playStates(app);
        assertEquals(1, sent.size());
        assertEquals("com.velreren.tv.client.ACTION_PLAY_STATE", sent.get(0).getAction());
        assertEquals(2, sent.get(0).getIntExtra("media.playstate", -1));
        sent.get(0).setExtrasClassLoader(Media.class.getClassLoader());
        H5Data carried = sent.get(0).getParcelableExtra("media.data");
        assertEquals("h5-1", carried.getId());
        assertEquals("vip", carried.getPageType());
    }

    /** The play-state broadcasts sent (the start sends broadcasts of its own). */
    private static List<Intent> playStates(Application app) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.velreren.tv.client.ACTION_PLAY_STATE".equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }
}
