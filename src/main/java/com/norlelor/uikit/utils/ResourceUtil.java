package com.norlelor.uikit.utils;

import android.content.Context;

/**
 * Sizes in the models are given for a 1920 pixel wide screen; getPx scales them to this screen.
 */
public class ResourceUtil {
    private static float sScale = 1f;

    public static void init(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (width > 0) {
            sScale = width / 1920f;
        }
    }

    public static int getPx(int value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.floor(value * sScale + 0.5d);
    }
}
