/*
 * Holds an elder-mode enabled flag that is set once in the constructor and only read afterwards.
 */
package com.norlelor.video.app.epg.home.elder.state;

public class ElderModeState {
    private boolean enabled;

    public ElderModeState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
