/*
 * Adds two opt-in focus guards to FocusDispatchFrameLayout, both off by default. One blocks a
 * child's clear-focus from propagating when FocusHelper says focus should stay and this layout
 * still holds or can retake it. The other swallows a requestFocus carrying no previous rect when a
 * descendant is already focused, so the current focus stays in place.
 */
package com.norlelor.video.lib.share.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.lib.share.helper.FocusHelper;

public class FocusBlockFrameLayout extends FocusDispatchFrameLayout {
    private boolean interceptClearFocus = false;
    private boolean interceptRefocus = false;

    /**
     * Replaces the parent's initLayout, which every parent constructor calls; the parent's flags
     * keep their field defaults of false.
     */
    @Override protected void initLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes){

    }
    @Override
    public void clearChildFocus(View child) {
        // When intercepted, super is not called, so ancestors are not told that the child lost
        // focus.
        if (interceptClearFocusEvent(child)) {
            return;
        }
        super.clearChildFocus(child);
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
    }

    @Override
    public void focusableViewAvailable(View view) {
        super.focusableViewAvailable(view);
    }

    public boolean isInterceptClearFocusEvent() {
        return this.interceptClearFocus;
    }

    public boolean isInterceptRefocusEvent() {
        return this.interceptRefocus;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (interceptRefocusEvent(direction, previouslyFocusedRect))  {
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setInterceptClearFocusEvent(boolean enabled) {
        this.interceptClearFocus = enabled;
    }

    public void setInterceptRefocusEvent(boolean enabled) {
        this.interceptRefocus = enabled;
    }
    /**
     * True only when enabled, FocusHelper.shouldKeepFocus(this) agrees, and either focus is still
     * inside or requestFocus() succeeds. That requestFocus goes through this class's overrides.
     */
    protected boolean interceptClearFocusEvent(View child) {
        if (!isInterceptClearFocusEvent()) {
            return false;
        }
        return FocusHelper.shouldKeepFocus(this) &&
                ((findFocus() != null) || requestFocus());
    }

    protected boolean interceptRefocusEvent(int direction, Rect previouslyFocusedRect) {
        if(!isInterceptRefocusEvent()) {
            return false;
        }
        // Returning true reports success without moving focus from the descendant that already has
        // it.
        return (previouslyFocusedRect == null) && (findFocus() != null);
    }

    public FocusBlockFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FocusBlockFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusBlockFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21) public FocusBlockFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
