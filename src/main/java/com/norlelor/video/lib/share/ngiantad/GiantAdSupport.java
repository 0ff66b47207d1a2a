package com.norlelor.video.lib.share.ngiantad;

import com.norlelor.video.storage.PreferencesFactory;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;

/**
 * 巨幕广告支持检查
 */
public class GiantAdSupport {

    /**
     * Reads the startup player preference and defaults to false when the key has never been
     * written.
     */
    public static boolean isSupportSetVolume() {
            boolean isSupportMediaplayerSetVolume = PreferencesFactory.getPreferences("config_startupplayer")
                    .getBoolean("support_mediaplayer_set_volume", false);
            LogUtils.i("GiantScreenAdHelper", "isSupportSetVolume =" ,isSupportMediaplayerSetVolume);
            return isSupportMediaplayerSetVolume;
    }

    /**
     * Video giant ads are asked of the ad server only where the CPU is on the giant-ad fast list
     * (PerformanceUtils2's giant-ad flag, saved at start from the CPU name).
     */
    public static boolean isVideoPlaySupported() {
        return PerformanceUtils2.isGiantAdHighPerformance();
    }

    /**
     * Always returns false, so callers never take the spotlight video path.
     */
    public static boolean isSupportSpotLightVideoPlay()  {
       boolean isSupport= false;
        LogUtils.i("GiantScreenAdHelper", "isSupportSpotLightVideoPlay =" ,isSupport);
        return isSupport;
    }


}
