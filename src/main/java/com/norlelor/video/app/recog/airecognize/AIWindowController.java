/*
 * Callbacks the overlay window uses for navigation keys, key releases and hiding.
 */
package com.norlelor.video.app.recog.airecognize;

import android.view.KeyEvent;

public interface AIWindowController {
    boolean dispatchKeyEvent(KeyEvent event);

    void release();

    void hide(boolean forceRelease);
}
