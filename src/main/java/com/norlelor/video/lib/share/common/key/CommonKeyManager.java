package com.norlelor.video.lib.share.common.key;

import android.view.KeyEvent;

/**
 * The name the elder home page uses to hand its keys to the page key listeners (KeyEventDispatcher).
 */
public class CommonKeyManager {
    private static final CommonKeyManager sInstance = new CommonKeyManager();

    public static CommonKeyManager getInstance() {
        return sInstance;
    }

    /** True when a registered listener consumed the key. */
    public boolean handleKeyEvent(KeyEvent event) {
        return KeyEventDispatcher.getInstance().dispatchKeyEvent(event);
    }
}
