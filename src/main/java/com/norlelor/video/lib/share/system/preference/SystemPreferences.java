package com.norlelor.video.lib.share.system.preference;

import android.content.Context;

/**
 * The app's system settings and the config strings kept for later screens, in the "system_setting"
 * preference file.
 */
public class SystemPreferences {
    private static final String NAME = "system_setting";

    private static AppPreference prefs(Context context) {
        return AppPreference.get(context, NAME);
    }

    public static String getString(Context context, String key) {
        return prefs(context).get(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).save(key, value);
    }

    public static String getAIWatchTagJson(Context context) {
        return getString(context, "aiwatch_tag_json");
    }

    public static String getDiamondJson(Context context) {
        return getString(context, "diamond_json");
    }

    public static String getDiamondDialogAttributeJson(Context context) {
        return getString(context, "diamond_dialog_attribute_json");
    }

    public static String getGoldDialogAttributeJson(Context context) {
        return getString(context, "gold_dialog_attribute_json");
    }

    public static String getPlayerRetainingData(Context context) {
        return getString(context, "player_retaining_data");
    }

    public static String getPokemonTagConfig(Context context) {
        return getString(context, "pokemon_tag_config");
    }

    public static String getPokemonWatchTag(Context context) {
        return getString(context, "pokemon_watch_tag");
    }

    public static String getSeekBarConfig(Context context) {
        return getString(context, "seekbar_config");
    }

    public static void saveBackgroundDrawable(Context context, String url) {
        saveString(context, "background_drawable", url);
    }

    public static int getBackKeyCount(Context context) {
        return prefs(context).getInt("back_key_count", 0);
    }

    public static void setBackKeyCount(Context context, int count) {
        prefs(context).save("back_key_count", count);
    }

    public static int getBackKeyPressCount(Context context) {
        return prefs(context).getInt("back_key_press_count", 0);
    }

    public static void setBackKeyPressCount(Context context, int count) {
        prefs(context).save("back_key_press_count", count);
    }

    public static boolean isTabManagerDeleted(Context context) {
        return prefs(context).getBoolean("tab_manager_deleted", false);
    }

    public static void setTabManagerDeleted(Context context, boolean deleted) {
        prefs(context).save("tab_manager_deleted", deleted);
    }

    /** Whether playback may use HCDN (off until the settings turn it on). */
    public static boolean isHcdnEnabled(Context context) {
        return prefs(context).getBoolean("hcdn_enabled", false);
    }
}
