package com.norlelor.video.lib.share.modulemanager;

/**
 * Which optional modules this build turns on, as the home pages ask.
 */
public class ModuleConfig {
    /** The home AI voice module: on for builds that support it. */
    public static boolean isHomeaiEnable() {
        return FeatureSupportChecker.isHomeAiSupported();
    }
}
