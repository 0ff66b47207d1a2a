package com.norlelor.video.apm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The APM's own preferences file.
 */
public final class SharedPrefsHelper {
    private static SharedPrefsHelper sInstance;
    private final SharedPreferences prefs;

    private SharedPrefsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("apm_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPrefsHelper(context);
        }
        return sInstance;
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
