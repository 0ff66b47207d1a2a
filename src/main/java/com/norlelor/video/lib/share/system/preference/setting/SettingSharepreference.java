package com.norlelor.video.lib.share.system.preference.setting;

import android.content.Context;

import com.norlelor.video.lib.share.system.preference.AppPreference;

/**
 * The general settings the user chose, as their shown values, in the "setting_share" preference file.
 */
public class SettingSharepreference {
    private static final String NAME = "setting_share";
    private static final String KEY_SCREEN_SAVER = "result_screen_saver";

    /** The screen saver delay chosen ("8 minutes", "12 minutes", "Off"), or null when never chosen. */
    public static String getResultScreenSaver(Context context) {
        return AppPreference.get(context, NAME).get(KEY_SCREEN_SAVER);
    }
}
