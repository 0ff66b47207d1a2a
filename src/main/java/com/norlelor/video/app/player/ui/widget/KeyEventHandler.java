/*
 * Contract for key-event handling, with separate init and release steps.
 */
package com.norlelor.video.app.player.ui.widget;

import android.view.KeyEvent;

public interface KeyEventHandler {

    boolean dispatchKeyEvent(KeyEvent event);

    void init();

    void release();
}
