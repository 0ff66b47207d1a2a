package com.norlelor.video.albumlist4.widget;

import com.norlelor.video.component.widget.LayoutManager;
import android.content.Context;
import android.util.AttributeSet;

/**
 * A RecyclerView that scrolls vertically.
 */
public class VerticalGridView extends RecyclerView {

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
