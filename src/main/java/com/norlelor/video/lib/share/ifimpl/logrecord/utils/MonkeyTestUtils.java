package com.norlelor.video.lib.share.ifimpl.logrecord.utils;

import android.app.ActivityManager;

/**
 * Whether the UI is being driven by a monkey test (the system's test tool), as the builds that
 * support monkey tests check before letting a click leave the app.
 */
public class MonkeyTestUtils {
    public static boolean isMonkeyRunning() {
        return ActivityManager.isUserAMonkey();
    }
}
