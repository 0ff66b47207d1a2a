package com.norlelor.video.voicebridge.client.log;

import android.util.Log;

/**
 * Log helper of the voice bridge client.
 */
public class VoiceLog {
    public static void debug(String tag, Object... args) {
        StringBuilder text = new StringBuilder();
        for (Object arg : args) {
            text.append(arg);
        }
        Log.d(tag, text.toString());
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
