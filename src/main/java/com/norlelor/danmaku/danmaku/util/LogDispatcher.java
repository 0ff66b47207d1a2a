/*
 * Forwards log messages to an optional static LogCallback. Only the generic log method also writes
 * to DanmakuLogger, as error for ERROR priority and as warn for anything else. error and warn
 * reach the callback alone.
 */
package com.norlelor.danmaku.danmaku.util;

import android.util.Log;

import com.norlelor.danmaku.log.DanmakuLogger;

public class LogDispatcher {

    private static LogCallback callback;


    public static void log(int priority, String tag, String msg, Object... objects) {

        // Reads the static field once into a local, so the null check and the call see the same
        // reference even if the field changes in between.
        LogCallback callback = LogDispatcher.callback;
        if (callback != null) {
            callback.log(priority, tag, msg, objects);
        }

        if (priority == Log.ERROR) {
            DanmakuLogger.error(tag, msg, objects);
        } else {
            DanmakuLogger.warn(tag, msg, objects);
        }


    }

    public static void error(String tag, String msg, Object... objects) {
        LogCallback callback = LogDispatcher.callback;
        if (callback != null) {
            callback.log(Log.ERROR, tag, msg, objects);
        }
    }

    public static void warn(String tag, String msg, Object... objects) {
        LogCallback callback = LogDispatcher.callback;
        if (callback != null) {
            callback.log(Log.WARN, tag, msg, objects);
        }
    }
}
