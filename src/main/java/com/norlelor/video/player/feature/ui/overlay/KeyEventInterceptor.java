/*
 * Lets PlayerKeyController ask a handler to claim a key event, then deliver it.
 */
package com.norlelor.video.player.feature.ui.overlay;

import android.view.KeyEvent;

public interface KeyEventInterceptor {
    boolean dispatchKeyEvent(KeyEvent event);

    boolean onInterceptKeyEvent(KeyEvent event);
}
