package com.norlelor.video.player.hdmap.util;

public class FeatureFlag {
    // The feature is switched off.
    public static boolean isEnabled() {
        return false;
    }
}
