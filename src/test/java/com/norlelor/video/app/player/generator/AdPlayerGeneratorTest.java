package com.norlelor.video.app.player.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.norlelor.video.app.player.ui.widget.AdPlayerView;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.sdk.player.SdkVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdPlayerGeneratorTest {
    /**
     * The start-up ad's player, as the start screen builds it: its view goes into the container, the
     * countdown runs from the ad's duration, a seek before the start is kept, and reset drops it.
     */
    @Test
    public void startupAdPlayerCountsDownAndFollowsSeekAndReset() {
        Context context = RuntimeEnvironment.getApplication();
        AppRuntimeEnv.get().init(context);
        FrameLayout container = new FrameLayout(context);
        HashMap<String, Object> ad = new HashMap<>();
        ad.put("duration", "5");
        ad.put("adId", "7");
        Bundle bundle = new Bundle();
        bundle.putString("url", "/data/ad_cache/startup.mp4");
        bundle.putSerializable("startup_ad_json", ad);

        SdkVideoPlayer player = new AdPlayerGenerator().setContext(context).setViewGroup(container)
                .setBundle(bundle).create();

        assertTrue(container.getChildAt(0) instanceof AdPlayerView);
        assertNotNull(bundle.getString("eventId"));
        assertEquals(5000, player.getAdCountDownTime());
        player.seekTo(2000);
        assertEquals(2000, player.getCurrentPosition());
        assertEquals(3000, player.getAdCountDownTime());
        player.reset();
        assertEquals(0, player.getCurrentPosition());
        assertFalse(player.isPlaying());
    }
}
