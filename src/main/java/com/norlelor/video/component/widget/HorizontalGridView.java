package com.norlelor.video.component.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A BlocksView that scrolls horizontally.
 */
public class HorizontalGridView extends BlocksView {

    public HorizontalGridView(Context context) {
        super(context);
        setOrientation(LayoutManager.Orientation.HORIZONTAL);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LayoutManager.Orientation.HORIZONTAL);
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LayoutManager.Orientation.HORIZONTAL);
    }
}
