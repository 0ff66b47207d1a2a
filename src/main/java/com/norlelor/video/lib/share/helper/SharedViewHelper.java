/*
 * True only for a non-null view whose own visibility is VISIBLE.
 */
package com.norlelor.video.lib.share.helper;

import android.view.View;

public class SharedViewHelper {
    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
