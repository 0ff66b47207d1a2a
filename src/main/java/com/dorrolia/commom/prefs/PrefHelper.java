/*
 * Wraps single-value reads and writes on the "ImPushSharePreference" preferences file. Every call
 * fetches the file through getNamedPrefs. Each put method commits synchronously before returning.
 */
package com.dorrolia.commom.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PrefHelper {


    private static final String NAME = "ImPushSharePreference";

    public static boolean getBoolean(Context context, String key, boolean defVal) {
        return getPrefs(context).getBoolean(key, defVal);
    }

    public static int getInt(Context context, String key, int defVal) {
        return getPrefs(context).getInt(key, defVal);
    }

    public static long getLong(Context context, String key, long defVal) {
        return getPrefs(context).getLong(key, defVal);
    }

    public static SharedPreferences getPrefs(Context context) {
        // NAME is non-empty, so these helpers always use the named file and never the default
        // preferences.
        return getNamedPrefs(context, NAME);
    }

    public static SharedPreferences getNamedPrefs(Context context, String name) {
        // retrieve the preferences object specified by name
        SharedPreferences prefs;
        // A null or empty name falls back to the app-wide default preferences, taken through the
        // application context.
        if (TextUtils.isEmpty(name)) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context
                    .getApplicationContext());
        } else {
            // MODE_MULTI_PROCESS asks the platform to reload the file on access when another
            // process may have changed it.
            prefs = context.getSharedPreferences(name,
                    Context.MODE_MULTI_PROCESS);
        }
        return prefs;
    }

    public static String getString(Context context, String key, String defVal) {
        return getPrefs(context).getString(key, defVal);
    }

    public static void putBoolean(Context context, String key, boolean val) {
        // commit writes to disk on the calling thread and blocks until the write finishes.
        getPrefs(context).edit().putBoolean(key, val)
                .commit();
    }

    public static void putInt(Context context, String key, int val) {
        getPrefs(context).edit().putInt(key, val)
                .commit();
    }

    public static void putLong(Context context, String key, long val) {
        getPrefs(context).edit().putLong(key, val)
                .commit();
    }

    public static void putString(Context context, String key, String val) {
        getPrefs(context).edit().putString(key, val)
                .commit();
    }
}
