/*
 * Declares one callback taking a boolean and a float value.
 */
package com.norlelor.video.player.ads;

public interface ScreenSwitchListener {
    void onScreenSwitch2(boolean z, float f);
}
