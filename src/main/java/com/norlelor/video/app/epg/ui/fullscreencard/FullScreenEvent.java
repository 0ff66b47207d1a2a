/*
 * Immutable flag event; the player posts one carrying true to ExtendDataBus when a delayed start
 * runs.
 */
package com.norlelor.video.app.epg.ui.fullscreencard;

public class FullScreenEvent {
    private final boolean enabled;
    public FullScreenEvent(boolean enabled){
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
