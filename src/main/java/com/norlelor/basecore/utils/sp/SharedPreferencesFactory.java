package com.norlelor.basecore.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to shared preferences: the app's default file, or a named one. A set with
 * commit=true writes through at once, otherwise in the background.
 */
public class SharedPreferencesFactory {

    private static SharedPreferences sp(Context context, String name) {
        String file = name == null ? context.getPackageName() + "_preferences" : name;
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static String get(Context context, String key, String defaultValue, String spName) {
        return sp(context, spName).getString(key, defaultValue);
    }

    public static boolean get(Context context, String key, boolean defaultValue, String spName) {
        return sp(context, spName).getBoolean(key, defaultValue);
    }

    public static int get(Context context, String key, int defaultValue) {
        return sp(context, null).getInt(key, defaultValue);
    }

    public static long get(Context context, String key, long defaultValue) {
        return sp(context, null).getLong(key, defaultValue);
    }

    public static void set(Context context, String key, String value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, String value, String spName, boolean commit) {
        save(sp(context, spName).edit().putString(key, value), commit);
    }

    public static void set(Context context, String key, boolean value, String spName, boolean commit) {
        save(sp(context, spName).edit().putBoolean(key, value), commit);
    }

    public static void set(Context context, String key, int value) {
        save(sp(context, null).edit().putInt(key, value), false);
    }

    public static void set(Context context, String key, long value) {
        save(sp(context, null).edit().putLong(key, value), false);
    }
}
