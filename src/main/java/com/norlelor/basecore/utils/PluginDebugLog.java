package com.norlelor.basecore.utils;

import android.util.Log;

/**
 * The plugin center's log: one tag family per stage (runtime, download, install), plain or
 * String.format messages.
 */
public class PluginDebugLog {
    private static final String PREFIX = "plugin_";

    public static void log(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void formatLog(String tag, String format, Object... args) {
        log(tag, format(format, args));
    }

    public static void runtimeLog(String tag, String msg) {
        Log.d(PREFIX + "runtime", tag + ": " + msg);
    }

    public static void runtimeFormatLog(String tag, String format, Object... args) {
        runtimeLog(tag, format(format, args));
    }

    public static void downloadLog(String tag, String msg) {
        Log.d(PREFIX + "download", tag + ": " + msg);
    }

    public static void downloadFormatLog(String tag, String format, Object... args) {
        downloadLog(tag, format(format, args));
    }

    public static void installLog(String tag, String msg) {
        Log.d(PREFIX + "install", tag + ": " + msg);
    }

    public static void installFormatLog(String tag, String format, Object... args) {
        installLog(tag, format(format, args));
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
