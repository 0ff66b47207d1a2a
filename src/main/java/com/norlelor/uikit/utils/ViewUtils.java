package com.norlelor.uikit.utils;

import android.view.View;

/**
 * The framework's view ids, plus a null-safe keyed tag.
 */
public class ViewUtils extends com.norlelor.video.lib.framework.core.utils.ViewUtils {

    public static void setTag(View view, int key, Object tag) {
        if (view != null) {
            view.setTag(key, tag);
        }
    }
}
