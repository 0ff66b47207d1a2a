/*
 * Measures three durations with static start marks on SystemClock.elapsedRealtime: plugin loading,
 * player creation and pausing. Each mark method has to run before its log method. If it has not,
 * the log prints the time since that mark's last value, or the time since boot while the mark is
 * still 0.
 */
package com.norlelor.video.app.epg.ui.bgplay.play;

import android.os.SystemClock;

import com.norlelor.video.widget.util.LogUtils;

public class BgPlayTimeRecorder {
    private static final String TAG = "BgPlayTimeRecorder";
    /**
     * These start times are shared by the whole process and stay 0 until their mark method runs.
     * Each later mark overwrites the earlier value.
     */
    private static long pluginLoadStartTime = 0;
    private static long pauseStartTime = 0;
    private static long playerCreateStartTime = 0;

    public static void logPlayerCreateTime() {
        LogUtils.i(TAG, "Time to create player: ", SystemClock.elapsedRealtime() - playerCreateStartTime);
    }
    public static void logPluginLoadTime() {
        LogUtils.i(TAG, "Time to load player plugin: ", SystemClock.elapsedRealtime() - pluginLoadStartTime);
    }

    public static void logPauseTime() {
        LogUtils.i(TAG, "Time to pause: ", SystemClock.elapsedRealtime() - pauseStartTime);
    }

    public static void markPauseStart() {
        pauseStartTime = SystemClock.elapsedRealtime();
    }

    public static void markPlayerCreateStart() {
        playerCreateStartTime = SystemClock.elapsedRealtime();
    }

    public static void markPluginLoadStart() {
        pluginLoadStartTime = SystemClock.elapsedRealtime();
    }
}
