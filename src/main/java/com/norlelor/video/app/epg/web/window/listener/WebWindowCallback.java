package com.norlelor.video.app.epg.web.window.listener;

import android.view.View;

/**
 * callback functions of webWindow.
 */
public interface WebWindowCallback extends View.OnKeyListener, View.OnClickListener {

    /**
     * js callback functions.
     *
     * @param action  webWindow action
     * @param module  module name
     * @param keycode code sent by the page
     */
    void onH5Action(String action, String module, int keycode);

    /**
     * page event of the window.
     *
     * @param phase     phase of the event
     * @param addedCoor added value of the event
     */
    void onPageEvent(String phase, String addedCoor);

    /**
     * dismiss web window.
     */
    void onH5DismissWindow();

    /**
     * window flags
     *
     * @return The flags
     */
    int getWindowFlags();

    /**
     * get window mode.
     *
     * @return the window mode
     */
    int getWindowMode();
}
