package com.norlelor.video.app.albumdetail.banner;

import com.norlelor.video.app.albumdetail.DetailLifecycle;

/**
 * Panel with show and hide state that reports its own height for layout.
 */
public interface ShowablePanel extends DetailLifecycle {
    void show();

    void hide();

    boolean isShowing();

    void refresh();

    int getPanelHeight();
}
