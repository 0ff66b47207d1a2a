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

}
