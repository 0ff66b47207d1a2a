/*
 * Scales design pixels drawn for a screen 1920 pixels wide to the device's actual width, using a
 * factor read once from the application context.
 */
package com.norlelor.video.core.uicomponent.util;

import android.content.Context;
import android.content.res.Resources;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

public class ScaleUtils {
    /**
     * Computed once when the class loads: a screen 1280 pixels wide gives about 0.667.
     */
    private static float density = getResources().getDisplayMetrics().widthPixels / 1920f;

    public static Context getContext() {
        return AppRuntimeEnv.get().getApplicationContext();
    }

    public static int dpToPx(int dp) {
        if (dp == 0) {
            return 0;
        }
        // Rounds half up: dp 30 at 0.667 gives floor(20.5), which is 20.
        return (int) Math.floor((dp * density) + 0.5);
    }

    public static Resources getResources() {
        return getContext().getResources();
    }
}
