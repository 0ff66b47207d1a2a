/*
 * Static shortcuts that read a color, pixel size, drawable or string by resource id from the given
 * context's Resources; an unknown id fails as the underlying Resources call does.
 */
package com.norlelor.video.player.ui.ad.frontad;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceUtils {
    public static int getColor(Context context, int resid) {
        return context.getResources().getColor(resid);
    }

    public static int getDimensionPixelSize(Context context, int resid) {
        return context.getResources().getDimensionPixelSize(resid);
    }

    public static Drawable getDrawable(Context context, int resid) {
        return context.getResources().getDrawable(resid);
    }

    public static String getString(Context context, int resid) {
        return context.getResources().getString(resid);
    }
}
