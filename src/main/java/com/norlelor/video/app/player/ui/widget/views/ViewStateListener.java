/*
 * Two no-argument callbacks, one for show and one for hide.
 */
package com.norlelor.video.app.player.ui.widget.views;

public interface ViewStateListener {
    void onShow();

    void onHide();
}
