/*
 * Static helpers that read and write integers in the StartUpPreference store, creating a new
 * AppPreference on each call; a key never saved reads as 0.
 */
package com.norlelor.video.app.epg.startup2;

import android.content.Context;

import com.norlelor.video.lib.share.system.preference.AppPreference;

public class StartupPreference {
    public static int getStartUpValue(Context context, String key) {
        return new AppPreference(context, "StartUpPreference").getInt(key, 0);
    }

    public static void saveStartUpValue(Context context, String key, int value) {
        new AppPreference(context, "StartUpPreference").save(key, value);
    }
}
