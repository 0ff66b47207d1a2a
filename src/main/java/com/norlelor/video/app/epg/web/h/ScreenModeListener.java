/*
 * Listener that receives the new ScreenMode when the player's screen mode changes.
 */
package com.norlelor.video.app.epg.web.h;

import com.norlelor.sdk.player.ScreenMode;

public interface ScreenModeListener {
    void onScreenModeChanged(ScreenMode screenMode);
}
