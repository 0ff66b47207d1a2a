package com.norlelor.video.app.epg.home.controller.listener;

/**
 * To listen the home display state.
 */
public interface HomeStateListener {

    /**
     * Called from HomeExitStateManager.notifyShow.
     */
    void onShow();

    /**
     * Called from HomeExitStateManager.notifyHide.
     */
    void onHide();
}
