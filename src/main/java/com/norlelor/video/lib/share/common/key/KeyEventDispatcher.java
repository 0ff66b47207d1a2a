package com.norlelor.video.lib.share.common.key;

import android.view.KeyEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the page's key events to the registered listeners (home items and floating layers), in
 * registration order; the first listener that returns true consumes the event.
 */
public class KeyEventDispatcher {
    private static final KeyEventDispatcher sInstance = new KeyEventDispatcher();
    private final List<KeyEventListener> listeners = new CopyOnWriteArrayList<>();

    public static KeyEventDispatcher getInstance() {
        return sInstance;
    }

    public void register(KeyEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(KeyEventListener listener) {
        listeners.remove(listener);
    }

    public boolean isRegistered(KeyEventListener listener) {
        return listeners.contains(listener);
    }

    public void addListener(KeyEventListener listener) {
        register(listener);
    }

    public void removeListener(KeyEventListener listener) {
        unregister(listener);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        for (KeyEventListener listener : listeners) {
            if (listener.onKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }
}
