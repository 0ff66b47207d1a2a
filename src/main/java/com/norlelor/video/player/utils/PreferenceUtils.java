package com.norlelor.video.player.utils;

import android.content.Context;

/**
 * The player's own settings, read from the "player_config" preferences (the file app.player.prefs.PlayerConfig
 * reads the same debug settings from).
 */
public class PreferenceUtils {
    private static final String NAME = "player_config";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
