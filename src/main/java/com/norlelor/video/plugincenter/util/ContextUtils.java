package com.norlelor.video.plugincenter.util;

import android.app.Activity;

/**
 * Checks on contexts.
 */
public class ContextUtils {

    private ContextUtils() {
    }

    /**
     * @return true when the activity is finishing or destroyed
     */
    public static boolean isFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
