package com.norlelor.video.widget.util;

import android.view.View;
import android.view.ViewParent;

/**
 * View tree helpers for the widgets.
 */
public class ViewUtils {

    /**
     * True when ancestor is the view itself or one of its parents.
     */
    public static boolean isDescendantOfAncestor(View view, View ancestor) {
        if (view == null || ancestor == null) {
            return false;
        }
        if (view == ancestor) {
            return true;
        }
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (parent == ancestor) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
