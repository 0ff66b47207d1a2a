/*
 * Supplies loading-view dimensions and applies the loading view's background.
 */
package com.norlelor.video.app.opr.live.player.text;

public interface LoadingViewConfig {
    int getAnimMarginTop();

    int getTextSize();

    int getTextMarginHorizontal();

    void applyBackground();
}
