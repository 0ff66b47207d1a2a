package com.norlelor.tv.voice.service;

import android.view.View;

/**
 * Acts on a view named by voice as a click would.
 */
public class VoiceViewHelper {
    public static boolean performView(View view) {
        if (view == null || !view.isEnabled()) {
            return false;
        }
        if (view.isFocusable() && !view.hasFocus()) {
            view.requestFocus();
        }
        return view.performClick();
    }
}
