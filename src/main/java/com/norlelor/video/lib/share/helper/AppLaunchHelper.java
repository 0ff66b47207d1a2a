package com.norlelor.video.lib.share.helper;

import android.content.Context;

import com.norlelor.video.lib.share.system.preference.AppPreference;

/**
 * Keeps when each third-party app was last launched from here (by package name, in ms).
 */
public class AppLaunchHelper {
    private static final String PREF_NAME = "app_launch_record";

    public static void recordLaunch(Context context, String packageName) {
        if (context != null && packageName != null) {
            new AppPreference(context, PREF_NAME).save(packageName, System.currentTimeMillis());
        }
    }
}
