/*
 * Base for stores that keep strings in the SharedPreferences file "tvapi", reached through the
 * context held by TvApiConfig.
 */
package com.norlelor.tvapi.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlelor.tvapi.config.TvApiConfig;

public abstract class ApiCache {

    private final String CACHE_NAME = "tvapi";

    /**
     * Returns null both when the key is absent and when no context has been set.
     */
    protected String getString(String key) {
        Context applicationContext = TvApiConfig.get().getContext();
        if (applicationContext != null) {
            SharedPreferences cache = applicationContext.getSharedPreferences(CACHE_NAME, 0);
            return cache.getString(key, null);
        }
        return null;
    }

    /**
     * Does nothing without a context; apply() makes the value readable at once and writes it to
     * disk in the background.
     */
    protected void putString(String key, String value) {
        Context applicationContext = TvApiConfig.get().getContext();
        if (applicationContext != null) {
            SharedPreferences cache = applicationContext.getSharedPreferences(CACHE_NAME, 0);
            SharedPreferences.Editor editor = cache.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }
}
