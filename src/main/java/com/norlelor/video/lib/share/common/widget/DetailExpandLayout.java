package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row that holds expandable buttons (DetailExpandButton.registerController): while a button
 * grows or shrinks it tells the row, which lays its children out again.
 */
public class DetailExpandLayout extends LinearLayout {
    public DetailExpandLayout(Context context) {
        super(context);
    }

    public DetailExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void notifyCapsule() {
        requestLayout();
        invalidate();
    }
}
