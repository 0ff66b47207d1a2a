package com.norlelor.video.lib.share.modulemanager;

import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.project.Project;

/**
 * Feature support checks.
 */
public class FeatureSupportChecker {
    /**
     * Reads the build configuration each time it is called, with no caching here.
     */
    public static boolean isThirdPartyContentSupported() {
        return Project.getInstance().getBuild().isSupport3PartyCont();
    }

    public static boolean isScreenSaverSupported() {
        return Project.getInstance().getBuild().isIsSupportScreenSaver();
    }

    /**
     * The ToB voice module serves ToB builds that support voice.
     */
    public static boolean isToBVoiceSupported() {
        return Project.getInstance().getBuild().isOttToBVersion() && Project.getInstance().getBuild().isSupportVoice();
    }

    public static boolean isHomeAiSupported() {
        return Project.getInstance().getBuild().isSupportHomeai();
    }

    /**
     * Both this method and isIfManagerFeatureEnabledAlt return FeatureFlags.isFeatureOne(), so they
     * always agree.
     */
    public static boolean isIfManagerFeatureEnabled() {
        return FeatureFlags.isFeatureOne();
    }

    /**
     * Always returns true, whatever the build or flags.
     */
    public static boolean isAlwaysSupported() {
        return true;
    }

    public static boolean isIfManagerFeatureEnabledAlt() {
        return FeatureFlags.isFeatureOne();
    }
}
