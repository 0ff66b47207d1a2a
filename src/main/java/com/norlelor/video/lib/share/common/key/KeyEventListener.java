package com.norlelor.video.lib.share.common.key;

import android.view.KeyEvent;

/**
 * A listener of the page's key events, registered with KeyEventDispatcher; true consumes the event.
 */
public interface KeyEventListener {
    boolean onKeyEvent(KeyEvent event);
}
