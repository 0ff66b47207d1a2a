package com.norvabex.ads.internal.common;

import android.util.Log;

import java.util.LinkedList;

/**
 * The ads SDK's log: debug lines go to logcat when switched on (AdsClient.SwitchCupidLog); errors
 * always do. The last lines are kept for the feedback log (AdsClient.getFeedbackLog).
 */
public class Logger {
    private static final String TAG = "[CUPID]";
    private static final int FEEDBACK_LINES = 100;
    private static final LinkedList<String> feedback = new LinkedList<>();
    private static volatile boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
        keep("D " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        keep("E " + msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
        keep("E " + msg + t);
    }

    private static void keep(String line) {
        synchronized (feedback) {
            feedback.add(line);
            if (feedback.size() > FEEDBACK_LINES) {
                feedback.removeFirst();
            }
        }
    }

    public static String getFeedbackLog() {
        StringBuilder sb = new StringBuilder();
        synchronized (feedback) {
            for (String line : feedback) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }
}
