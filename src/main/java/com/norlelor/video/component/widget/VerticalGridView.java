package com.norlelor.video.component.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A BlocksView that scrolls vertically.
 */
public class VerticalGridView extends BlocksView {

    public VerticalGridView(Context context) {
        super(context);
        setOrientation(LayoutManager.Orientation.VERTICAL);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LayoutManager.Orientation.VERTICAL);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LayoutManager.Orientation.VERTICAL);
    }
}
