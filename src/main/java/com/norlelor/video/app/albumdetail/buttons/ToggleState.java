/*
 * Holds one enabled flag, false until set, that subclasses read and toggle.
 */
package com.norlelor.video.app.albumdetail.buttons;

public class ToggleState {
    private boolean enabled;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean isEnable) {
        this.enabled = isEnable;
    }
}
