package com.norlelor.video.lib.share.ifmanager.feature.launcher;

/**
 * Whether this build is the AI launcher variant (which reads the AI launcher config). Like the
 * build flags of FeatureFlags, it is off in this build.
 */
public class AiLauncherSupport {
    public static boolean isSupported() {
        return false;
    }
}
