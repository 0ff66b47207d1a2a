package com.norlelor.video.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlelor.basecore.utils.sp.SharedPreferencesFactory;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

/**
 * The app's named preference files, on Android's SharedPreferences. The typed get / set by context
 * come from the basecore factory; getPreferences and getStore open a named file of the application.
 */
public class PreferencesFactory extends SharedPreferencesFactory {

    public static SharedPreferences getPreferences(String name) {
        return AppRuntimeEnv.get().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return getPreferences(name);
    }

    public static Store getStore(String name) {
        return new Store(getPreferences(name));
    }

    /** Typed reads and writes on one preference file; writes go in the background. */
    public static class Store {
        private final SharedPreferences preferences;

        Store(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }

        public String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        public int getInt(String key, int defaultValue) {
            return preferences.getInt(key, defaultValue);
        }

        public long getLong(String key, long defaultValue) {
            return preferences.getLong(key, defaultValue);
        }

        public void putBoolean(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }

        public void putString(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public void putInt(String key, int value) {
            preferences.edit().putInt(key, value).apply();
        }

        public void putLong(String key, long value) {
            preferences.edit().putLong(key, value).apply();
        }

        public void removeAll() {
            preferences.edit().clear().apply();
        }
    }
}
