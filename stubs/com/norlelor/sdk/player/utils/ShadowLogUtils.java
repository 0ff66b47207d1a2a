package com.norlelor.sdk.player.utils;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the player SDK's native log recorder (LogUtils.native_logRecord in the unified
 * player's .so files, which can't be had here): a Robolectric shadow that writes each record to the
 * Android log at its level (0 verbose, 1 debug, 2 info, 3 warn, 4 error).
 */
@Implements(LogUtils.class)
public class ShadowLogUtils {
    private static final int[] PRIORITIES = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};

    @Implementation
    protected static void native_logRecord(int level, String tag, String msg) {
        int priority = level >= 0 && level < PRIORITIES.length ? PRIORITIES[level] : Log.DEBUG;
        Log.println(priority, tag, String.valueOf(msg));
    }
}
