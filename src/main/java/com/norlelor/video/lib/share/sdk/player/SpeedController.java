package com.norlelor.video.lib.share.sdk.player;

/**
 * Returns true when the key event should be intercepted.
 */
public interface SpeedController {
    boolean shouldInterceptKey(int keyCode, boolean hasFocus);
}
