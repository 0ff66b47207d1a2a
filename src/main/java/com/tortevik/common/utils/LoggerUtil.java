package com.tortevik.common.utils;

import android.util.Log;

/**
 * The library's log, written to the Android log under one tag.
 */
public final class LoggerUtil {
    private static final String TAG = "Cooper";

    private LoggerUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
