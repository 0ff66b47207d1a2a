package com.norlelor.video.lib.share.ifmanager.flags;

/**
 * Both flags are compile-time constants that always return false, so every branch guarded by them
 * is currently off.
 */
public class FeatureFlags {

    public static boolean isFeatureOne() {
        return false;
    }

    public static boolean isFeatureTwo() {
        return false;
    }

    /** Whether overlay windows use TYPE_SYSTEM_ALERT on API 25; a build flag like the two above, off. */
    public static boolean useSystemAlertWindow() {
        return false;
    }

}
