/*
 * Callback that is handed a key event and returns a boolean result.
 */
package com.norlelor.video.widget.waterfall;

import android.view.KeyEvent;

public interface IKeyEventListener
{
    boolean dispatchKeyEvent(KeyEvent event);
}
