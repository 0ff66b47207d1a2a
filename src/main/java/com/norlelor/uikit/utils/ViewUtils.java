package com.norlelor.uikit.utils;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids that serve as view tag keys: they lie in an application id range (View.setTag(int, Object)
 * refuses others) apart from the ids that aapt gives out.
 */
public class ViewUtils extends com.norlelor.video.lib.framework.core.utils.ViewUtils {
    private static final AtomicInteger sNextId = new AtomicInteger(0x7E000001);

    public static int generateViewId() {
        return sNextId.getAndIncrement();
    }

    public static void setTag(View view, int key, Object tag) {
        if (view != null) {
            view.setTag(key, tag);
        }
    }
}
