package com.norlelor.video.lib.framework.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

/**
 * The screen's size and density.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        return context != null ? context.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getScreenDensity() {
        return metrics().density;
    }
}
