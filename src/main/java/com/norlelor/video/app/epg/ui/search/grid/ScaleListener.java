/*
 * Tracks what share of a view's width lies inside the window's visible frame, as a ratio from 0 to
 * 1, and passes the previous and new ratio to a hook that only logs them. The ratio is recomputed
 * on scroll changes, which it listens for only while the view is attached, and on global layout.
 * The two sources go through separate hooks that both end in onVisibleChanged. After each hook
 * call, the new ratio replaces the stored one.
 */
package com.norlelor.video.app.epg.ui.search.grid;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.norlelor.video.lib.share.helper.FocusHelper;
import com.norlelor.video.widget.util.LogUtils;

public class ScaleListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnScrollChangedListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private View view;
    private final Rect visibleRect = new Rect();
    private final int[] location = new int[2];
    /**
     * Ratio from the last computation; it starts at 0 and is passed as the old value the next
     * time.
     */
    private float visibleRatio;

    public ScaleListener(View view) {
        this.view = view;
        this.view.addOnAttachStateChangeListener(this);
        if (FocusHelper.isViewAttached(this.view)) {
            this.view.getViewTreeObserver().addOnScrollChangedListener(this);
        }
    }

    public void onLayoutVisibleChanged(float oldRatio, float newRatio) {
        onVisibleChanged(oldRatio, newRatio);
    }

    public void onScrollVisibleChanged(float oldRatio, float newRatio) {
        onVisibleChanged(oldRatio, newRatio);
    }

    public void onVisibleChanged(float oldRatio, float newRatio) {
        LogUtils.i("SearchPingbackPolicy", "onVisibleChanged, oldRatio is: " + oldRatio + ", visibleRatio is: " + newRatio);
    }

    @Override
    public void onGlobalLayout() {
        float newVisibleRatio;
        view.getLocationInWindow(location);
        view.getWindowVisibleDisplayFrame(visibleRect);
        // A zero width would divide by zero, so the view counts as fully hidden.
        if (view.getWidth() == 0) {
            newVisibleRatio = 0.0f;
        } else {
            // The ratio is clamped between 0 and 1. For example, right 1000, x 700 and width 600
            // give 300/600 = 0.5.
            newVisibleRatio = Math.max(0.0f, Math.min(1.0f, (visibleRect.right - location[0]) * 1.0f / view.getWidth()));
        }
        onLayoutVisibleChanged(visibleRatio, newVisibleRatio);
        visibleRatio = newVisibleRatio;
    }

    @Override
    public void onScrollChanged() {
        float newVisibleRatio;
        view.getLocationInWindow(location);
        view.getWindowVisibleDisplayFrame(visibleRect);
        if (view.getWidth() == 0) {
            newVisibleRatio = 0.0f;
        } else {
            // Same calculation as onGlobalLayout. For example, right 1000 and x 1200 give a
            // negative share, which is clamped to 0.
            newVisibleRatio = Math.max(0.0f, Math.min(1.0f, (visibleRect.right - location[0]) * 1.0f / view.getWidth()));
        }
        onScrollVisibleChanged(visibleRatio, newVisibleRatio);
        visibleRatio = newVisibleRatio;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        view.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        view.getViewTreeObserver().removeOnScrollChangedListener(this);
    }
}
