/*
 * Tab page container that leaves children unclipped, steers directional focus that leaves the
 * page, and can keep focus when a child loses it. focusSearch repeats the search from the page
 * itself for up, down and left moves whose normal result lies outside the page. With interception
 * on, clearChildFocus does not clear at once. It posts ClearFocusTask, which later tries to keep
 * focus on the page through interceptClearFocusEvent.
 */
package com.norlelor.video.app.epg.home.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.helper.FocusHelper;

public class TabPageFrameLayout extends FrameLayout {
    private boolean interceptFocusClearEvent = false;
    /**
     * One reused task: clearChildFocus removes any pending post before posting again, so only the
     * latest child is handled.
     */
    private final ClearFocusTask clearFocusTask = new ClearFocusTask();

    // Deferred handling of a child's focus loss, posted from clearChildFocus.
    private final class ClearFocusTask implements Runnable {
        private View view;

        private ClearFocusTask() {
        }

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Passing immediately=false means that, if the page cannot hold focus, the child's
            // clear is dropped rather than forwarded to the base class. The view reference is then
            // released.
            TabPageFrameLayout.this.interceptClearFocusEvent(this.view, false);
            this.view = null;
        }
    }

    public TabPageFrameLayout(@NonNull Context context) {
        super(context);
        initLayout(context, null, 0, 0);
    }

    public TabPageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs, 0, 0);
    }

    public TabPageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public TabPageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void initLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setClipChildren(false);
        setClipToPadding(false);
    }

    // When focus would leave this page up, down or left, search from the page itself
    // (left is searched as up) and prefer that result if it is shown.
    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
        // 33, 130 and 17 are View.FOCUS_UP, FOCUS_DOWN and FOCUS_LEFT. The redirect applies only
        // when the search did not start from the page itself and FocusHelper does not report the
        // result as inside this page. For example, pressing down from a child whose normal result
        // is outside the page searches down from the page instead.
        if (!((direction != 33 && direction != 130 && direction != 17) || focused == this || FocusHelper.isDescendantOf(view, this))) {
            // A left move is searched upward from the page. If that finds nothing or a hidden
            // view, the original result is returned.
            View pageView = direction == 17 ? super.focusSearch(this, 33) : super.focusSearch(this, direction);
            if (pageView != null && pageView.isShown()) {
                return pageView;
            }
        }
        return view;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    public void setInterceptFocusClearEvent(boolean intercept) {
        this.interceptFocusClearEvent = intercept;
    }

    protected boolean interceptClearFocusEvent(View directChild, boolean immediately) {
        // True when the page is attached and already has focus or regains it. requestFocus runs
        // only if hasFocus is false.
        if (FocusHelper.isViewAttached(this) && (hasFocus() || requestFocus())) {
            return true;
        }
        // Otherwise the clear reaches the base class only when called with immediately=true and a
        // non-null child.
        if (!immediately || directChild == null) {
            return false;
        }
        super.clearChildFocus(directChild);
        return true;
    }

    public boolean isInterceptFocusClearEvent() {
        return this.interceptFocusClearEvent;
    }

    @Override
    public void clearChildFocus(View child) {
        if (isInterceptFocusClearEvent()) {
            removeCallbacks(this.clearFocusTask);
            this.clearFocusTask.setView(child);
            // Posting defers the decision until the current focus change has finished on the UI
            // thread.
            post(this.clearFocusTask);
            return;
        }
        super.clearChildFocus(child);
    }
}
