package com.norlelor.video.lib.share.ifimpl.logrecord.utils;

import android.os.Environment;
import android.os.StatFs;

import com.norlelor.video.plugincenter.crash.PluginCrashUtils;

/**
 * Crash trace helpers for the crash record: the plug-in center's crash helpers do the parsing.
 */
public class LogRecordUtils2 {
    public static String formatStackTrace(String backtrace) {
        return PluginCrashUtils.getFormatBacktrace(backtrace);
    }

    public static String getActivityName(String backtrace) {
        return PluginCrashUtils.getCrashActivityName(backtrace);
    }

    /** The first line of the trace names the exception (or the signal of a native crash). */
    public static String getExceptionName(String backtrace, String crashType) {
        return PluginCrashUtils.getExceptionName(backtrace);
    }

    /** Free bytes left on the data partition. */
    public static long getLeftDataSize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return -1;
        }
    }
}
