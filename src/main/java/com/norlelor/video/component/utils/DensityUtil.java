/*
 * Converts sizes by the ratio of screen width to a 1920-pixel reference width and rounds half up;
 * the float and int overloads compute the same result.
 */
package com.norlelor.video.component.utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float f) {
        // At a width of 1280 the ratio is about 0.667, so 30 becomes floor(20.5) = 20, and px2dip
        // turns 20 back into floor(30.5) = 30.
        return (int) Math.floor((f * (((float) context.getResources().getDisplayMetrics().widthPixels) / 1920.0f)) + 0.5f);
    }

    public static int px2dip(Context context, float f) {
        return (int) Math.floor((f / (((float) context.getResources().getDisplayMetrics().widthPixels) / 1920.0f)) + 0.5f);
    }

    public static int dip2px(Context context, int i) {
        return (int) Math.floor((((float) i) * (((float) context.getResources().getDisplayMetrics().widthPixels) / 1920.0f)) + 0.5f);
    }

    public static int px2dip(Context context, int i) {
        return (int) Math.floor((((float) i) / (((float) context.getResources().getDisplayMetrics().widthPixels) / 1920.0f)) + 0.5f);
    }
}
