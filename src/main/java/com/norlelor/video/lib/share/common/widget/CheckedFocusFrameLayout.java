/*
 * Keeps the layout's checked state equal to hasFocus(), which is true when the layout or any
 * descendant holds focus. Three hooks recompute it: the layout's own focus change, a child taking
 * focus, and a window-wide focus listener that is registered on attach and removed on detach.
 */
package com.norlelor.video.lib.share.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.norlelor.video.lib.share.common.widget.checkable.CheckedFrameLayout;

public class CheckedFocusFrameLayout extends CheckedFrameLayout {
    /**
     * Fires on every focus change in the window, not only inside this layout, so the checked state
     * also drops when focus moves from a child to a view outside.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener mGlobalFocusListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    setChecked(hasFocus());
                }
            };

    public CheckedFocusFrameLayout(Context context) {
        super(context);
    }

    public CheckedFocusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedFocusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckedFocusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // Reads hasFocus() instead of gainFocus, so focus held by a descendant counts as well as
        // focus on this view.
        setChecked(hasFocus());
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Runs after super, which records the focused child, so hasFocus() already returns true
        // here.
        setChecked(hasFocus());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mGlobalFocusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mGlobalFocusListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}
