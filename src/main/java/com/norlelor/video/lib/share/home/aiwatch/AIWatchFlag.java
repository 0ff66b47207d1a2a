/*
 * Immutable holder for one enabled flag, set at construction and read through getEnabled.
 */
package com.norlelor.video.lib.share.home.aiwatch;

public class AIWatchFlag {
    private final boolean enabled;

    public AIWatchFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
