package com.norlelor.video.lib.share.data.keyevent;

import android.view.KeyEvent;

/**
 * Receives key events dispatched by {@link KeyEventManager}.
 */
public interface KeyEventListener {

    /**
     * Dispatch key event to registered listeners.
     *
     * @param event Target key event.
     *
     * @return Whether the key event is intercepted by key event listeners.
     *         The typical return value is {@code false} to allow continued
     *         propagation of the key event after key event listeners receive
     *         it. If needed, the return value can be {@code true} to stop
     *         propagation of the key event.
     */
    boolean dispatchKeyEvent(KeyEvent event);
}
