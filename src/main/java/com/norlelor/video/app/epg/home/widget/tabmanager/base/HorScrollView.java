/*
 * A horizontal scroll view that, each time focus moves to a descendant, scrolls so the focused
 * view's centre lines up with a point slightly right of its own centre. Large moves jump at once
 * and small ones animate, children may draw outside its bounds, and focus goes to descendants
 * first.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class HorScrollView extends HorizontalScrollView {
    private int focusOffset;
    private int scrollThreshold;

    public HorScrollView(Context context) {
        this(context, null);
    }

    public HorScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.focusOffset = ResourceUtil.getDimen(R.dimen.dimen_57dp);
        this.scrollThreshold = ResourceUtil.getDimen(R.dimen.dimen_200dp);
        initScrollView();
    }

    private void initScrollView() {
        this.setClipChildren(false);
        this.setFocusable(true);
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        int[] location = new int[2];
        focused.getLocationOnScreen(location);
        // delta is the focused view's centre on screen minus half of (width + focusOffset); for
        // example, with width plus offset at 1000 and the centre at screen x 800, delta is 300 and
        // the view scrolls right.
        int delta = location[0] + focused.getWidth() / 2 - (this.getWidth()+this.focusOffset) / 2;
        // Moves beyond scrollThreshold jump instantly instead of animating.
        if(Math.abs(delta) > this.scrollThreshold) {
            this.scrollBy(delta, 0);
        } else {
            this.smoothScrollBy(delta, 0);
        }
        // Runs after scrolling so the base focus handling still takes place.
        super.requestChildFocus(child, focused);
    }
}
