package com.norlelor.video.app.opr.keyhandler;

import android.view.KeyEvent;

/**
 * Receives key events.
 */
public interface KeyHandler {

    /**
     *
     * @param event Current key event
     * @return
     *         true:has handled
     *         false:do not handle
     */
    public boolean handleKeyEvent(KeyEvent event);
}
