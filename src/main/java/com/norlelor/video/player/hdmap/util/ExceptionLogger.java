/*
 * Writes an exception's full stack trace, via Log.getStackTraceString, as an error-level entry
 * under the given tag.
 */
package com.norlelor.video.player.hdmap.util;

import android.util.Log;

import com.norlelor.video.widget.util.LogUtils;

public class ExceptionLogger {
    public static void logError(String str, Exception exception) {
        LogUtils.e(str, Log.getStackTraceString(exception));
    }
}
