package com.norlelor.video.app.albumdetail.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scroll view of the description panel's text: the panel scrolls it by key (fullScroll) and it
 * never takes the focus itself.
 */
public class NonFocusingScrollView extends ScrollView {
    public NonFocusingScrollView(Context context) {
        super(context);
        setFocusable(false);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    /**
     * True when the content is taller than the view, so there is something to scroll.
     */
    public boolean canScroll() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child != null && child.getHeight() > getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
