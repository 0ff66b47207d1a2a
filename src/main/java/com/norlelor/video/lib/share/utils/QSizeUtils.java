package com.norlelor.video.lib.share.utils;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text sizes given as dimension resources, set in pixels so that they are not scaled again.
 */
public class QSizeUtils {

    public static void setTextSize(TextView textView, int dimenResId) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(dimenResId));
    }
}
