package com.norlelor.video.lib.share.sdk.player.data.strategy;

import com.norlelor.video.lib.share.sdk.player.data.windowplay.WindowPlayConfig;

/**
 * How the detail page starts its video: the strategy a caller puts in the intent
 * ("detail_video_init_strategy"), and whether the page plays in its window at all.
 */
public class DetailInitStrategy {
    /** The video is set up as the page opens. */
    public static final int STRATEGY_DEFAULT = 0;
    /** A page opened by another app waits for its play request before setting up the video. */
    public static final int STRATEGY_ALTERNATE = 1;

    /** The page's window player is on (the device's window-play support, WindowPlayConfig). */
    public static boolean isEnabled() {
        return WindowPlayConfig.isWindowPlaySupported();
    }
}
