package com.norlelor.video.albumlist4.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RecyclerView that scrolls horizontally.
 */
public class HorizontalGridView extends RecyclerView {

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
