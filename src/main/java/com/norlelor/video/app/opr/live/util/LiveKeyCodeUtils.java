package com.norlelor.video.app.opr.live.util;

import android.view.KeyEvent;

/**
 * Key codes of remote controls that send the number pad's digits: turned into the digit keys the
 * live screens handle.
 */
public class LiveKeyCodeUtils {
    public static int convertKeyCode(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return KeyEvent.KEYCODE_0 + (keyCode - KeyEvent.KEYCODE_NUMPAD_0);
        }
        return keyCode;
    }
}
