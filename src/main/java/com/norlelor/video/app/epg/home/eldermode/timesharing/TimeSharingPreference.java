/*
 * Reads, saves and clears the last watched program under one key in the "elder_preference" store,
 * opening a new AppPreference on the application context for each call.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.system.preference.AppPreference;

public class TimeSharingPreference {
    static void clearLastWatchProgram() {
        // Clearing stores an empty string instead of removing the key, so a later get returns ""
        // rather than the caller's default.
        saveLastWatchProgram("");
    }

    static String getLastWatchProgram(String str) {
        return new AppPreference(AppRuntimeEnv.get().getApplicationContext(), "elder_preference").get("ts_play_last_watch_program", str);
    }

    static void saveLastWatchProgram(String str) {
        new AppPreference(AppRuntimeEnv.get().getApplicationContext(), "elder_preference").save("ts_play_last_watch_program", str);
    }
}
