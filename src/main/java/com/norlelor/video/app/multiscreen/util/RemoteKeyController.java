package com.norlelor.video.app.multiscreen.util;

import android.view.KeyEvent;

import com.norlelor.sysinput.SysInputProxy;

/**
 * Turns a phone key code (the quick channel's codes) into an Android key and injects it through
 * SysInput; unknown codes and a disabled SysInput inject nothing.
 */
public class RemoteKeyController {

    public void sendKey(short code) {
        int keyCode = toKeyCode(code);
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN || !SysInputProxy.isEnable()) {
            MSLog.logInfo("sendKey " + code + " not injected");
            return;
        }
        SysInputProxy.setKeyEvent(keyCode);
    }

    private static int toKeyCode(short code) {
        switch (code) {
            case 0: return KeyEvent.KEYCODE_DPAD_UP;
            case 1: return KeyEvent.KEYCODE_DPAD_DOWN;
            case 2: return KeyEvent.KEYCODE_DPAD_LEFT;
            case 3: return KeyEvent.KEYCODE_DPAD_RIGHT;
            case 49: return KeyEvent.KEYCODE_HOME;
            case 50: return KeyEvent.KEYCODE_DPAD_CENTER;
            case 51: return KeyEvent.KEYCODE_BACK;
            case 52: return KeyEvent.KEYCODE_MENU;
            case 55: return KeyEvent.KEYCODE_VOLUME_UP;
            case 56: return KeyEvent.KEYCODE_VOLUME_DOWN;
            default: return KeyEvent.KEYCODE_UNKNOWN;
        }
    }
}
