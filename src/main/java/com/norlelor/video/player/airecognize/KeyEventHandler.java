/*
 * Lets a component consume key events and generic events that carry a response code and arguments.
 */
package com.norlelor.video.player.airecognize;

import android.view.KeyEvent;

public interface KeyEventHandler {
    boolean dispatchKeyEvent(KeyEvent event);

    boolean handleEvent(int event, int responseCode, Object customObj,
            Object... args);
}
