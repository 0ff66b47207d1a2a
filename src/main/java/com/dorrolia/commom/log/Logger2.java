/*
 * Writes messages to logcat under the single tag "IM_PS" and puts the caller's tag in brackets at
 * the start of the text. The static debugEnabled flag, changed through setEnabled, switches output
 * off for each method except logDebugTagged.
 */
package com.dorrolia.commom.log;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "IM_PS";

    private static boolean debugEnabled = true;

    public static void logDebug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }


    public static void logDebugTagged(String tag, String msg) {
        String message = "[" + tag + "] " + msg;
        Log.d(TAG, message);
    }

    @Deprecated
    public static void logDebugDeprecated(String tag) {
        // The argument is logged as the message itself, with no bracketed tag.
        logDebug(tag);
    }

    public static void debug(String tag, String message) {
        String msg = "[" + tag + "] " + message;
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void debugFormat(String tag, String format, Object... params) {
        // String.format runs before the flag check, so its cost and any format error occur even
        // when logging is off.
        String msg = "[" + tag + "] " + String.format(format, params);
        if (debugEnabled) {
            Log.d(TAG, msg);
        }

    }

    public static void logError(String msg) {
        if (debugEnabled) {
            Log.e(TAG, msg);
        }
    }

    public static void logErrorTagged(String tag, String msg) {
        if (debugEnabled) {
            Log.e(TAG, "[" + tag + "] " + msg);
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger2.debugEnabled = enabled;
    }
}
