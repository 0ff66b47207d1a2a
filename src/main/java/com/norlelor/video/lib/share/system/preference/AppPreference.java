package com.norlelor.video.lib.share.system.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preference file of the app, on Android's SharedPreferences. save writes in the
 * background, saveSync writes through before it returns.
 */
public class AppPreference {
    protected final SharedPreferences mPreferences;

    public AppPreference(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static AppPreference get(Context context, String name) {
        return new AppPreference(context, name);
    }

    public void save(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void save(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void save(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void save(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean saveSync(String key, int value) {
        return mPreferences.edit().putInt(key, value).commit();
    }

    public String get(String key) {
        return mPreferences.getString(key, null);
    }

    public String get(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void clear() {
        mPreferences.edit().clear().apply();
    }
}
