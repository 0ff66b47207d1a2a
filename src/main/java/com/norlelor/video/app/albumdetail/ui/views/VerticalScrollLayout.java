package com.norlelor.video.app.albumdetail.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container of the detail page's info card; the card (BasicInfoContent) sets its
 * orientation, focus order and height itself.
 */
public class VerticalScrollLayout extends LinearLayout {
    public VerticalScrollLayout(Context context) {
        super(context);
    }

    public VerticalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
