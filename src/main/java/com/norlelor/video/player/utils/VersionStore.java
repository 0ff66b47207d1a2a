package com.norlelor.video.player.utils;

import android.content.Context;

/**
 * The player SDK's stored values, kept in the "uniplayer_sdk" preferences (where the app reads the SDK's values
 * back): the SDK version of the last start, and when the SDK's white list (its config values) last changed.
 */
public class VersionStore {
    private static final String PREFS = "uniplayer_sdk";

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    /** The white list was updated: its time is kept, so a reader can tell the values it cached are older. */
    public static void refreshWhiteList(Context context) {
        saveString(context, "white_list_update_time", String.valueOf(System.currentTimeMillis()));
    }
}
