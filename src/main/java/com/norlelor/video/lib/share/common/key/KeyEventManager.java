package com.norlelor.video.lib.share.common.key;

import android.view.KeyEvent;

/**
 * The name the short-video page uses for the page key listeners: registrations and dispatch go to
 * the one KeyEventDispatcher.
 */
public class KeyEventManager {
    private static final KeyEventManager sInstance = new KeyEventManager();

    public static KeyEventManager getInstance() {
        return sInstance;
    }

    public void register(KeyEventListener listener) {
        KeyEventDispatcher.getInstance().register(listener);
    }

    public void unregister(KeyEventListener listener) {
        KeyEventDispatcher.getInstance().unregister(listener);
    }

    public boolean isRegistered(KeyEventListener listener) {
        return KeyEventDispatcher.getInstance().isRegistered(listener);
    }

    public boolean dispatch(KeyEvent event) {
        return KeyEventDispatcher.getInstance().dispatchKeyEvent(event);
    }
}
