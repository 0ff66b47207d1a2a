package com.norlelor.imageprovider.util;

import android.util.Log;

/**
 * Logging of the image provider. d, log and w print only while debugEnabled is on; debug, info,
 * warn, error and the call stack always print.
 */
public class DebugLog {
    public static volatile boolean debugEnabled = false;
    public static volatile boolean dnsLogEnabled = false;

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (debugEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void printCallStack(String tag) {
        Log.d(tag, Log.getStackTraceString(new Throwable("call stack")));
    }
}
