package com.norlelor.video.app.albumdetail.banner;

import android.view.View;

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

    /**
     * The panel's view, shown by the content view as the resident window.
     */
    View getWindowView();

    /**
     * The page's play mode changed.
     */
    void onModeChanged(int modeType);
}
