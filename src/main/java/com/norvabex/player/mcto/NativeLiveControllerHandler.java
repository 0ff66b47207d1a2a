/*
 * Receives live-episode callbacks through ILiveControllerHandler. Each callback logs under one tag
 * and then passes its arguments unchanged to a native method.
 */
package com.norvabex.player.mcto;

import android.util.Log;

/**
 * Mcto mctoPlayer native live controller handler
 */
public class NativeLiveControllerHandler implements ILiveControllerHandler {
    /**
     * The tag is 23 characters long, which is the log-tag length limit Android enforces on older
     * releases.
     */
    private static final String TAG = "NativeLiveControllerHan";

    // the method implement will transfer method invoke to cpp layer.
    @Override
    public void OnEpisodeDataReady(boolean canPlay, long totalEpisodeCount, long currentEpisodeIndex, long currentEpisodeTime, String extra) {
        // Only canPlay is logged; the four other values go to native without being logged.
        Log.d(TAG, "OnEpisodeDataReady can_play:" + canPlay);
        nativeOnEpisodeDataReady(canPlay, totalEpisodeCount, currentEpisodeIndex, currentEpisodeTime, extra);
    }

    @Override
    public void OnEpisodeMessage(String extra) {
        Log.d(TAG, "OnEpisodeMessage: " + extra);
        nativeOnEpisodeMessage(extra);
    }

    @Override
    public void OnError(MctoPlayerError error) {
        // The ternary keeps logging from throwing on a null error, and null is still forwarded to
        // native.
        Log.d(TAG, "OnError :" + (error == null ? null : error.toString()));
        nativeOnError(error);
    }

    public native void nativeOnEpisodeDataReady(boolean canPlay, long totalEpisodeCount, long currentEpisodeIndex, long currentEpisodeTime, String extra);
    public native void nativeOnEpisodeMessage(String message);
    public native void nativeOnError(MctoPlayerError error);
}
