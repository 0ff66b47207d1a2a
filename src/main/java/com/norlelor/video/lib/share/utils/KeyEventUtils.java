package com.norlelor.video.lib.share.utils;

import android.app.Instrumentation;
import android.view.KeyEvent;

/**
 * Key events of the remote: the voice key's code, and key presses sent as if the user made them
 * (through Instrumentation, on a thread of their own, as it may not run on the main thread).
 */
public class KeyEventUtils {

    public static int getVoiceKeyCode() {
        return KeyEvent.KEYCODE_VOICE_ASSIST;
    }

    public static void simulateKeyEvent(int keyCode) {
        simulateKeyEvent(new int[]{keyCode}, 0L);
    }

    /** Presses the keys one after the other, intervalMs apart. */
    public static void simulateKeyEvent(final int[] keyCodes, final long intervalMs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Instrumentation instrumentation = new Instrumentation();
                for (int keyCode : keyCodes) {
                    try {
                        instrumentation.sendKeyDownUpSync(keyCode);
                        Thread.sleep(intervalMs);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "KeyEventUtils").start();
    }
}
