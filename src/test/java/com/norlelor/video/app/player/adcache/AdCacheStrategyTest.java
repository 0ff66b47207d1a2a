package com.norlelor.video.app.player.adcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norlelor.video.lib.share.system.preference.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCacheStrategyTest {
    /** The stored giant-ad cache count (the key the ad cache proxy's setCacheSize writes) sizes the giant-ad strategy. */
    @Test
    public void storedCacheCountSizesTheImaxStrategy() {
        Context context = RuntimeEnvironment.getApplication();
        new AppPreference(context, "sp_ad_cache").save("imax_ad_cache_path_maxnum", 5L);

        ImaxAdCacheStrategy external = new ImaxAdCacheStrategy(1);
        external.init(context);
        assertEquals(15, external.getMaxCacheNum());
        assertEquals(50, external.getMaxCacheMBytes());

        ImaxAdCacheStrategy internal = new ImaxAdCacheStrategy(2);
        internal.init(context);
        assertEquals(5, internal.getMaxCacheNum());
        assertEquals(15, internal.getMaxCacheMBytes());
        assertTrue(internal.getCachePath().endsWith("/qcache/data/ad_cache/imax"));
    }

    /** Without a storage found for the cache the strategy has no path and no room. */
    @Test
    public void noStorageLeavesTheStrategyUnusable() {
        StartupAdCacheStrategy strategy = new StartupAdCacheStrategy(0);
        strategy.init(RuntimeEnvironment.getApplication());
        assertFalse(strategy.canUse());
        assertEquals(0, strategy.getMaxCacheMBytes());
    }
}
