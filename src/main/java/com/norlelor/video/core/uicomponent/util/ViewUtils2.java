/*
 * Two View helpers: an ancestor test that climbs the parent chain, and a background swap that
 * keeps the view's padding.
 */
package com.norlelor.video.core.uicomponent.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtils2 {
    /**
     * Climbs parents until it meets group, a parent that is not a View, or null. Example: a child
     * in a FrameLayout inside group returns true after two steps.
     */
    public static boolean isDescendant(ViewGroup group, View child) {
        if (group == null || child == null) {
            return false;
        }
        ViewParent parent;
        for (parent = child.getParent();
                parent != null && (parent instanceof View) && parent != group;
                parent = child.getParent()) {
            child = (View) child.getParent();
        }
        if (parent == group) {
            return true;
        }
        return false;
    }

    /**
     * Setting a background can replace the padding with the drawable's own, so the four values are
     * saved first and put back afterwards.
     */
    public static void setBackgroundKeepPadding(View view, Drawable drawable) {
        int[] padding =
                new int[] {
                    view.getPaddingLeft(),
                    view.getPaddingTop(),
                    view.getPaddingRight(),
                    view.getPaddingBottom()
                };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }
}
