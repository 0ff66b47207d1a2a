package com.norlelor.video.lib.share.sdk.player;

/**
 * Returns true when the key event should be intercepted.
 */
public interface SpeedController {
    boolean shouldInterceptKey(int keyCode, boolean hasFocus);

    /** Sets the play rate (100 is normal speed), with or without a toast; true when the player took it. */
    boolean onSpeedChange(int rate, boolean showToast);
}
