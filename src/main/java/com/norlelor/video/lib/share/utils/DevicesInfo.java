package com.norlelor.video.lib.share.utils;

import android.content.Context;

import com.norlelor.video.lib.share.system.preference.AppPreference;

/**
 * The device's first start of the app: its time is kept in the "devices_info" preference file the
 * first time it is asked for; the process that stored it is the first start.
 */
public class DevicesInfo {
    private static final String NAME = "devices_info";
    private static final String KEY_FIRST_START_TIME = "first_start_time";
    private static Boolean sFirstStart;

    private static synchronized void load(Context context) {
        if (sFirstStart == null) {
            AppPreference pref = AppPreference.get(context, NAME);
            sFirstStart = pref.getLong(KEY_FIRST_START_TIME, 0L) == 0L;
            if (sFirstStart) {
                pref.save(KEY_FIRST_START_TIME, System.currentTimeMillis());
            }
        }
    }

    /** True in the process of the app's first start on this device. */
    public static boolean isFirstStart(Context context) {
        load(context);
        return sFirstStart;
    }

    /** When the app first started on this device, in milliseconds. */
    public static long getFirstStartTime(Context context) {
        load(context);
        return AppPreference.get(context, NAME).getLong(KEY_FIRST_START_TIME, 0L);
    }

    /** Forgets this process's first-start mark; the stored first start time stays. */
    public static synchronized void clearStartFlag() {
        sFirstStart = null;
    }
}
