package com.norlelor.video.lib.share.common.key;

import android.view.KeyEvent;

/**
 * The name the home page uses to let the page key listeners (KeyEventDispatcher) take a key before
 * the page does.
 */
public class KeyEventInterceptor {
    private static final KeyEventInterceptor sInstance = new KeyEventInterceptor();

    public static KeyEventInterceptor getInstance() {
        return sInstance;
    }

    /** True when a registered listener consumed the key. */
    public boolean intercept(KeyEvent event) {
        return KeyEventDispatcher.getInstance().dispatchKeyEvent(event);
    }
}
