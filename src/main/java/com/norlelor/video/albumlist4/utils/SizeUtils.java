package com.norlelor.video.albumlist4.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dip sizes to pixels for this screen.
 */
public class SizeUtils {

    public static int toPixelSize(Context context, float dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()));
    }
}
