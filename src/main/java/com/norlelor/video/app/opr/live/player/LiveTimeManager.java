/*
 * Records elapsed-time checkpoints for playback steps and logs the gap between each mark method
 * and its matching log method. Every timestamp is a static field, so all callers in the process
 * share the same marks. Calls must be made as pairs in order: a log call measures from the most
 * recent mark. Fields start at 0, so logging before any mark reports the time since boot.
 */
package com.norlelor.video.app.opr.live.player;

import android.os.SystemClock;

import com.norlelor.video.widget.util.LogUtils;

/**
 * Records elapsed times between playback steps and logs them.
 */
public class LiveTimeManager {
    private static final String TAG = "LiveTimeManager";

    /**
     * Timestamps are milliseconds from SystemClock.elapsedRealtime.
     */
    private static long cacheUpdateTime;
    private static long prepareTime;
    private static long startTime;
    private static long lastPositionTime;
    private static long seekTime;
    private static long playStartTime;

    public static void markCacheUpdateStart() {
        cacheUpdateTime = now();
    }

    public static void logCacheUpdateTime() {
        LogUtils.d(TAG, "update channel by cache taken time = ", now() - cacheUpdateTime);
    }

    /**
     * The one startTime is shared by four log methods, so a new markStart resets all of their
     * baselines.
     */
    public static void markStart() {
        startTime = now();
    }

    public static void markSeek() {
        seekTime = now();
    }

    public static void markPrepared() {
        prepareTime = now();
    }

    public static void logPreparedToStart() {
        LogUtils.i(TAG, "from prepared() to onStart() spent time  = ", now() - prepareTime);
    }

    public static void logStartToPlayStart() {
        LogUtils.i(TAG, "from start method to HLSPlayBack.COOPER_PLAY_START: spent time = ", now() - startTime);
    }

    public static void logStartToOnStart() {
        LogUtils.i(TAG, "from start method to onStart(): spent time = ", now() - startTime);
    }

    public static void logStartToRenderingStart() {
        LogUtils.i(TAG, "from start method to MEDIA_INFO_VIDEO_RENDERING_START: spent time = ", now() - startTime);
    }

    /**
     * Example: markSeek at 5000 and logSeekTime at 5320 logs 320.
     */
    public static void logSeekTime() {
        LogUtils.i(TAG, "seek taken time = ", now() - seekTime);
    }

    public static void markLastPosition() {
        lastPositionTime = now();
    }

    public static void logLastPositionTime() {
        LogUtils.i(TAG, "Get last play position spent time = ", now() - lastPositionTime);
    }

    public static void logPlayerStart() {
        LogUtils.i(TAG, "Player start method spent time = ", now() - startTime);
    }

    public static void markPlayStart() {
        playStartTime = now();
    }

    public static void logRenderingStart() {
        LogUtils.i(TAG, "from HLSPlayBack.COOPER_PLAY_START to MEDIA_INFO_VIDEO_RENDERING_START: spent time = ", now() - playStartTime);
    }

    /**
     * elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes do not skew the
     * differences.
     */
    public static long now() {
        return SystemClock.elapsedRealtime();
    }
}
