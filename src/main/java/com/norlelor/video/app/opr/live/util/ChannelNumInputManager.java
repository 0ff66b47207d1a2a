package com.norlelor.video.app.opr.live.util;

import android.view.KeyEvent;

/**
 * The channel number being typed on the remote's digit keys (at most three digits, kept by the top
 * channel view), until it is switched to or cleared.
 */
public class ChannelNumInputManager {
    private static final ChannelNumInputManager INSTANCE = new ChannelNumInputManager();
    private final StringBuilder digits = new StringBuilder();

    public static ChannelNumInputManager getInstance() {
        return INSTANCE;
    }

    public boolean isNumKey(int keyCode) {
        return keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9;
    }

    public synchronized void appendKey(KeyEvent event) {
        if (isNumKey(event.getKeyCode())) {
            digits.append((char) ('0' + event.getKeyCode() - KeyEvent.KEYCODE_0));
        }
    }

    public synchronized int getInputLength() {
        return digits.length();
    }

    /** The digits as typed, shown by the top channel view. */
    public synchronized String getDisplayNum() {
        return digits.toString();
    }

    /** The number to look the channel up by: the digits without leading zeros ("" when none). */
    public synchronized String getChannelNum() {
        int i = 0;
        while (i < digits.length() - 1 && digits.charAt(i) == '0') {
            i++;
        }
        return digits.substring(i);
    }

    public synchronized void clear() {
        digits.setLength(0);
    }
}
