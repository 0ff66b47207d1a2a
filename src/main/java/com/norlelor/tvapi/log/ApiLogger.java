package com.norlelor.tvapi.log;

import android.util.Log;

import java.util.List;

/**
 * Log lines of the TV API client, all under the "TVApi" prefix.
 */
public class ApiLogger {
    private static final String TAG = "TVApi/";

    public static void log(String tag, String msg) {
        Log.d(TAG + tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG + tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(TAG + tag, msg);
    }

    public static void logError(String tag, Throwable e) {
        Log.e(TAG + tag, String.valueOf(e), e);
    }

    public static void logRequestUrl(boolean useCache, String url, int index) {
        Log.d(TAG + "request", "[" + index + "] cache=" + useCache + " url=" + url);
    }

    public static void logRequestUrls(boolean useCache, List<String> urls, int index) {
        Log.d(TAG + "request", "[" + index + "] cache=" + useCache + " urls=" + urls);
    }

    public static void logResponse(boolean useCache, long costMs, String response, int index, boolean success, boolean isSync) {
        Log.d(TAG + "response", "[" + index + "] cache=" + useCache + " sync=" + isSync + " ok=" + success
                + " cost=" + costMs + "ms response=" + response);
    }
}
