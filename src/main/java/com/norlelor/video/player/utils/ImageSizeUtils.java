/*
 * Computes pixel sizes from the application's display metrics: screen size, dp-to-px conversion,
 * and a width and height fitted to the screen by a resize mode.
 */
package com.norlelor.video.player.utils;

import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

public class ImageSizeUtils {
    public static int getScreenHeight() {
        return AppRuntimeEnv.get().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return AppRuntimeEnv.get().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Mode 1 fits the image's aspect ratio to the screen width, or to the height if that is too
     * tall; e.g. on 1920x1080 an 800x600 image scales to height 1440 > 1080, so it becomes
     * 1440x1080. Modes 2 and 3 take the largest 4:3 or 16:9 box on the screen (1920x1080 in mode 2
     * gives 1440x1080). Any other mode keeps the full screen size.
     */
    public static int[] getAdjustedSize(int imgResize, int imgWidth, int imgHeight) {
        int w = getScreenWidth();
        int h = getScreenHeight();
        switch (imgResize) {
            case 1:
                float scaledHeight = ((float) imgHeight) * (((float) getScreenWidth()) / ((float) imgWidth));
                if (scaledHeight > ((float) getScreenHeight())) {
                    w = Math.round(((float) imgWidth) * (((float) getScreenHeight()) / ((float) imgHeight)));
                    h = getScreenHeight();
                    break;
                } else {
                    w = getScreenWidth();
                    h = Math.round(scaledHeight);
                    break;
                }
            case 2:
                if (w * 3 >= h * 4) {
                    w = Math.round(((float) h) * 4.0f / 3.0f);
                    break;
                }
                h = Math.round((((float) w) / 4.0f) * 3.0f);
                break;
            case 3:
                if (w * 9 >= h * 16) {
                    w = Math.round(((float) h) * 16.0f / 9.0f);
                    break;
                }
                h = Math.round((((float) w) / 16.0f) * 9.0f);
                break;
        }
        // Rounding can overshoot by a pixel, so both sides are clamped to the screen.
        if (w > getScreenWidth()) {
            w = getScreenWidth();
        }
        if (h > getScreenHeight()) {
            h = getScreenHeight();
        }
        return new int[]{w, h};
    }
}
