/*
 * Reports debug mode, which is hard-wired on: isEnabled always returns true.
 */
package com.norlelor.video.lib.share.common.configs;

public class DebugConfig {
    public static boolean isEnabled() {
        return true;
    }
}
