/*
 * Extends the library ListView with a test for whether the item at a position is on screen, and
 * forwards every scroll-offset change to one optional listener.
 */
package com.norlelor.video.app.opr.live.epg.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.albumlist4.widget.ListView;

public class LiveListView extends ListView {
    private ScrollChangeListener scrollChangeListener = null;

    public LiveListView(Context context) {
        super(context);
        // setWillNotDraw(false) makes this ViewGroup run its own onDraw, which a ViewGroup skips
        // by default.
        setWillNotDraw(false);
    }

    public LiveListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public LiveListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /**
     * Item edges are measured against the current scroll. isComplete requires both edges within
     * 0..height; otherwise either edge inside is enough. Example: with height 500, an item from
     * 480 to 560 counts as partly but not completely visible.
     */
    public boolean isItemViewVisible(int position, boolean isComplete) {
        int firstVisiblePosition = getFirstAttachedPosition();
        int lastVisiblePosition = getLastAttachedPosition();

        if (firstVisiblePosition > position && lastVisiblePosition < position) {
            return false;
        }

        View view = getViewByPosition(position);

        if (view == null) {
            return false;
        }

        int top = view.getTop() - getScrollY();
        // The item's bottom padding is left out of its visible extent.
        int bottom = view.getBottom() - getScrollY() - view.getPaddingBottom();
        int height = getHeight();

        if (isComplete) {
            if (top >= 0 && top < height && bottom > 0 && bottom <= height) {
                return true;
            } else {
                return false;
            }
        } else {
            if ((top >= 0 && top < height)
                    || (bottom > 0 && bottom <= height)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs after the superclass has handled the change. Only one listener is
        // kept, and a later set call replaces it.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollChangeListener != null) {
            scrollChangeListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollChangeListener {
        void onScrolled(LiveListView listView, int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChangeListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }
}
