package com.dorrolia.hcim.utils;

import android.util.Log;

/**
 * Log of the IM SDK: each call joins its parts and writes them to the Android log under one tag;
 * a Throwable among the parts adds its stack trace. Debug lines are written only while enabled.
 */
public class Logger2 {
    private static final String TAG = "HCIM";
    private static volatile boolean enabled = true;
    private static String process = "";

    public static void init(boolean debugEnabled, String processName) {
        enabled = debugEnabled;
        process = processName == null ? "" : processName;
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder(process.isEmpty() ? "" : "[" + process + "] ");
        for (Object part : parts) {
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') sb.append(' ');
            sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        return sb.toString();
    }

    public static void debug(Object... parts) {
        if (enabled) Log.d(TAG, join(parts));
    }

    public static void debugWithTag(String tag, Object... parts) {
        if (enabled) Log.d(tag, join(parts));
    }

    public static void log(Object... parts) {
        debug(parts);
    }

    public static void logFormat(String format, Object... args) {
        if (enabled) Log.d(TAG, join(String.format(format, args)));
    }

    public static void logEnvelope(Object envelope) {
        debug("envelope:", envelope);
    }

    public static void info(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void warn(Object... parts) {
        Log.w(TAG, join(parts));
    }

    public static void warning(Object... parts) {
        warn(parts);
    }

    public static void error(Object... parts) {
        Log.e(TAG, join(parts));
    }

    public static void e(Object... parts) {
        error(parts);
    }

    public static void logError(Object... parts) {
        error(parts);
    }

    public static void exception(Object... parts) {
        error(parts);
    }

    public static void logException(Object... parts) {
        error(parts);
    }

    public static void logThrowable(Throwable throwable) {
        error(throwable);
    }
}
