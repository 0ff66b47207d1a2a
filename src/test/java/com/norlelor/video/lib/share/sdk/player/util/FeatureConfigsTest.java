package com.norlelor.video.lib.share.sdk.player.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureConfigsTest {
    @Test
    public void pageSwitchesReachThePlayerAndTheFeatureBundleWins() {
        Bundle start = new Bundle();
        assertSame(start, FeatureConfigs.apply(start));
        start.putBoolean("support_history_record", false);
        FeatureConfigs.getFeatureBundle(start).putBoolean("SUPPORT_SCORE", false);
        start.putBoolean("SUPPORT_SCORE", true);

        assertFalse(FeatureConfigs.getFeatureBoolean(start, "support_history_record", true));
        assertFalse(FeatureConfigs.getFeatureBoolean(start, "SUPPORT_SCORE", true));
        assertTrue(FeatureConfigs.getFeatureBoolean(start, "auto_play_next", true));
        assertFalse(FeatureConfigs.getFeatureBundleFromBundle(start).getBoolean("SUPPORT_SCORE", true));
        assertTrue(FeatureConfigs.getFeatureBundleFromBundle(new Bundle()).isEmpty());

        Bundle launch = new Bundle();
        FeatureConfigs.getFeatureBundleFromBundle(launch).putBoolean("enable_danmaku", true);
        assertTrue(FeatureConfigs.getFeatureBundleFromBundle(launch).getBoolean("enable_danmaku", false));
    }
}
