/*
 * Converts dp to pixels and reads dimensions and screen height from resources. The single-argument
 * dpToPx uses the stored application context when present and the system resources otherwise, and
 * the Context variants fall back to it or to zero on a null context.
 */
package com.norlelor.danmaku.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils2 {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static int dpToPx(float dp) {
        float density = appContext != null ? appContext.getResources().getDisplayMetrics().density : Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int)(dp * density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return dpToPx(dp);
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    public static float getDimension(Context context, int resId) {
        if (context == null) {
            // A null context yields 0 rather than a resource lookup.
            return 0f;
        }
        return context.getResources().getDimension(resId);
    }



    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
