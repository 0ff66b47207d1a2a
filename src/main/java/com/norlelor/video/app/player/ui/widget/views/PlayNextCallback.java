/*
 * Callback receiving a list of Long values, visibility state, and refresh requests.
 */
package com.norlelor.video.app.player.ui.widget.views;

import java.util.ArrayList;

public interface PlayNextCallback {
    void setPlayList(ArrayList<Long> playList);
    void updateState(boolean visible, boolean isAdded);

    void refresh();
}
