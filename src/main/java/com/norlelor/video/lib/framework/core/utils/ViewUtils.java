package com.norlelor.video.lib.framework.core.utils;

import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
