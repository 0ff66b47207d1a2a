/*
 * Single-method contract that is given a ScreenMode; implementers decide its effect.
 */
package com.norlelor.video.app.player.dispatch;

import com.norlelor.sdk.player.ScreenMode;

public interface ScreenModeChanger {
    void changeScreenMode(ScreenMode screenMode);
}
