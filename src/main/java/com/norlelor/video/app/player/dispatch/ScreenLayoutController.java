/*
 * Single-method contract taking a ScreenMode, a ViewGroup's LayoutParams and a float screen ratio.
 */
package com.norlelor.video.app.player.dispatch;

import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;

public interface ScreenLayoutController {
    void applyScreenLayout(ScreenMode screenMode, ViewGroup.LayoutParams layoutParams, float screenRatio);
}
