package com.norlelor.video.lib.share.sdk.player;

/**
 * Sets the play rate (100 is normal speed), with or without a toast; true when the player took it.
 * The presenter implements it as onSpeedChange; the menu calls it setSpeed, the bit-stream helper
 * and the recommend overlay setRate, and the first file named it shouldInterceptKey: one call.
 */
public interface SpeedController {
    boolean onSpeedChange(int rate, boolean showToast);

    default boolean setRate(int rate, boolean showToast) {
        return onSpeedChange(rate, showToast);
    }

    default boolean setSpeed(int rate, boolean showToast) {
        return onSpeedChange(rate, showToast);
    }

    default boolean shouldInterceptKey(int keyCode, boolean hasFocus) {
        return onSpeedChange(keyCode, hasFocus);
    }
}
