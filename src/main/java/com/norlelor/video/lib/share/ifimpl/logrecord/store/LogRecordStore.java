package com.norlelor.video.lib.share.ifimpl.logrecord.store;

import android.content.Context;

import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.system.preference.AppPreference;

/**
 * What is kept of the last crash or ANR for the log upload and the crash counters, in the
 * "log_record" preferences. Each crash type saved counts one more crash in all.
 */
public class LogRecordStore {
    private static final String NAME = "log_record";

    private static AppPreference pref(Context context) {
        return new AppPreference(context, NAME);
    }

    public static boolean isRecordEnabled() {
        return !LogRecordUtils.isDisabled();
    }

    /** The log is written straight to file only while a recorder runs; none does when recording is off. */
    public static boolean isDirectWriteLog() {
        return false;
    }

    public static void saveCrashType(Context context, String type) {
        AppPreference p = pref(context);
        p.save("crash_type", type);
        p.save("all_crash_count", p.getInt("all_crash_count", 0) + 1);
    }

    public static int getAllCrashCount(Context context, int defaultValue) {
        return pref(context).getInt("all_crash_count", defaultValue);
    }

    public static void saveExceptionName(Context context, String name) {
        pref(context).save("exception_name", name);
    }

    public static void saveMemoryPrint(Context context, String memoryPrint) {
        pref(context).save("memory_print", memoryPrint);
    }

    public static void saveBacktrace(Context context, String backtrace) {
        pref(context).save("backtrace", backtrace);
    }

    public static void saveModeTag(Context context, String tag) {
        pref(context).save("mode_tag", tag);
    }

    public static void saveFunctionModeTag(Context context, String tag) {
        pref(context).save("function_mode_tag", tag);
    }

    public static void saveEventId(Context context, String eventId) {
        pref(context).save("event_id", eventId);
    }

    public static int getCrashCount(Context context, int defaultValue) {
        return pref(context).getInt("crash_count", defaultValue);
    }

    public static void saveCrashCount(Context context, int count) {
        pref(context).save("crash_count", count);
    }

    public static String getCrashDate(Context context, String defaultValue) {
        return pref(context).get("crash_date", defaultValue);
    }

    public static void saveCrashDate(Context context, String date) {
        pref(context).save("crash_date", date);
    }

    public static void saveCrashFilePath(Context context, String path) {
        pref(context).save("crash_file_path", path);
    }

    public static void saveReportFilePath(Context context, String path) {
        pref(context).save("report_file_path", path);
    }

    public static void saveAnrStackTrace(Context context, String trace) {
        pref(context).save("anr_stack_trace", trace);
    }

    public static void saveAnrMainState(Context context, String state) {
        pref(context).save("anr_main_state", state);
    }
}
