/*
 * Horizontal scroll view whose movement is driven by its own Scroller and a caller-set permission
 * flag. Callers enable scrolling through isCanScroll, start slow animations with
 * smoothScrollBySlow or smoothScrollToSlow, and hear through ScrollListener when an animation
 * ends. While the flag is false, every scrollTo, including the animation's own steps, is ignored,
 * and the built-in key scrolling is turned off.
 */
package com.norlelor.video.app.epg.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

public class SearchScrollView extends HorizontalScrollView {
    private ScrollListener scrollListener;
    private Scroller scroller;
    /**
     * Whether the scroller was running on the previous frame, so computeScroll can detect the end
     * exactly once.
     */
    private boolean wasScrolling;
    private boolean canScroll = false;

    public SearchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scroller = new Scroller(context);
    }

    public SearchScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scroller = new Scroller(context);
    }

    public SearchScrollView(Context context) {
        super(context);
        this.scroller = new Scroller(context);
    }

    public void computeScroll() {
        boolean computeScrollOffset = scroller.computeScrollOffset();
        // Fires on the first frame after the animation finishes, even if canScroll kept the view
        // from moving.
        if (wasScrolling && !computeScrollOffset && scrollListener != null) {
            scrollListener.onScrollFinished();
        }
        if (computeScrollOffset) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
        wasScrolling = computeScrollOffset;
    }

    public Scroller getScroller() {
        return scroller;
    }

    /**
     * Works as a setter: stores b and returns it.
     */
    public boolean isCanScroll(boolean b) {
        canScroll = b;
        return canScroll;
    }

    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
    }

    public void requestChildFocus(View child, View focused) {
        // Focus requests with no focused view are dropped.
        if (focused == null)
            return;
        super.requestChildFocus(child, focused);
    }

    public void scrollTo(int x, int y) {
        if (canScroll) {
            super.scrollTo(x, y);
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void smoothScrollBySlow(int dx, int dy, int duration) {
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        invalidate();
    }

    public void smoothScrollToSlow(int endX, int endY, int duration) {
        // Starts only when no animation is running; at scrollX 100 with endX 400 it scrolls by
        // 300. The check itself also advances a running scroller.
        if (!scroller.computeScrollOffset()) {
            smoothScrollBySlow(endX - getScrollX(), endY - getScrollY(), duration);
        }
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }

    public interface ScrollListener {
        void onScrollFinished();
    }
}
