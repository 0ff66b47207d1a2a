package com.renberia.sdk.libproxy;

import android.app.Activity;
import android.content.Context;

/**
 * The height of the system status bar that a portrait danmaku container keeps clear of.
 */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /**
     * The status bar's height in pixels, as the system defines it, or 0 when it has none.
     */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The overlap to keep clear of: a negative height (no overlap) counts as none.
     */
    public static int adjustHeight(Context context, int height) {
        return Math.max(height, 0);
    }
}
