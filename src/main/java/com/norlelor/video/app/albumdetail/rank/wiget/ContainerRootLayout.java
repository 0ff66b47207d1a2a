/*
 * Steers focus inside its own subtree. A stored target view takes focus first when the container
 * itself is asked for focus while holding none. An optional search callback can override where
 * focus moves next. An optional child callback can take over descendant focus requests and is told
 * whenever a child gains focus. The stored target is cleared once it really takes focus, so it
 * serves one request only. A target that sits inside a nested ContainerRootLayout is not used.
 */
package com.norlelor.video.app.albumdetail.rank.wiget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 负责将焦点传递给内部的子View的Container。
 */
public class ContainerRootLayout extends FrameLayout {

    /**
     * 要获取焦点的view。
     */
    private View toFocusView;
    /**
     * 焦点搜索的外部回调
     */
    private OnFocusSearchListener onFocusSearchListener;
    /**
     * 内部获取焦点的回调
     */
    private OnChildFocusListener onChildFocusListener;


    public ContainerRootLayout(@NonNull Context context) {
        super(context);
    }

    public ContainerRootLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerRootLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks up the parent chain from view until it reaches this container. It returns false if it
     * meets another ContainerRootLayout first, because then the view belongs to that nested
     * container. It also returns false if the parent is not a View, as with a detached view. If
     * view is this container itself, the loop never runs and the result is true.
     */
    private boolean isInsideLayout(View view) {
        View old = view;

        while (old != this) {
            if (old instanceof ContainerRootLayout) {
                return false;
            }

            ViewParent parent = old.getParent();
            if (parent instanceof View) {
                old = (View) parent;
            } else {
                return false;
            }
        }
        return true;
    }

    private View getToFocusViewIf() {
        // The target is only offered when focus is not already somewhere inside this container, so
        // a new request does not pull focus away from a child that already has it.
        if (!hasFocus()) {
            View view = toFocusView;
            // All four checks must pass. If any fails, the target stays stored and the request
            // falls through to the default search.
            if (view != null && view.isFocusable() && view.getVisibility() == VISIBLE && isInsideLayout(view)) {
                return view;
            }
        }
        return null;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        OnFocusSearchListener listener = onFocusSearchListener;
        View found = null;
        // A non-null listener result wins outright. If the result is null, or no listener is set,
        // the normal FrameLayout search runs.
        if (listener != null) {
            found = listener.onFocusSearch(focused, direction);
            if (found != null) {
                return found;
            }
        }

        return super.focusSearch(focused, direction);
    }

    public OnChildFocusListener getOnChildFocusListener() {
        return onChildFocusListener;
    }

    public OnFocusSearchListener getOnFocusSearchListener() {
        return onFocusSearchListener;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // With a listener set, its answer replaces the default descendant search completely, and
        // the default never runs.
        if (onChildFocusListener != null) {
            return onChildFocusListener.onRequestFocus(direction, previouslyFocusedRect);
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // super runs first, so the framework records the focused child before the listener hears
        // about it.
        super.requestChildFocus(child, focused);
        if (onChildFocusListener != null) {
            onChildFocusListener.onChildFocused(child, focused);
        }
    }

    /**
     * Ok, if the stored view exists, try to request the focus for the view.
     * If the view really takes the focus, then nullify the stored view.
     * At the very end, when no one takes the focus, call the default implementation.
     *
     * @return true if the someone takes the focus, otherwise false.
     */
    @Override
    public boolean requestFocus(final int direction, final Rect previouslyFocusedRect) {
        boolean chosen = false;

        final View view = getToFocusViewIf();
        if (view != null) {
            // The target is asked without the direction or rect, so it takes focus the way its own
            // default request does.
            chosen = view.requestFocus();
            if (chosen) {
                // Clearing here makes later requests take the normal path until setToFocusView is
                // called again.
                toFocusView = null;
            }
        }

        if (chosen) {
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setOnChildFocusListener(OnChildFocusListener onChildFocusListener) {
        this.onChildFocusListener= onChildFocusListener;
    }

    public void setOnFocusSearchListener(OnFocusSearchListener onFocusSearchListener) {
        this.onFocusSearchListener = onFocusSearchListener;
    }

    /**
     * Set the toFocusView.
     *
     * @param toFocusView the view to focus on the next focus request
     */
    public void setToFocusView(View toFocusView) {
        // Passing null turns the stored target off.
        this.toFocusView = toFocusView;
    }

    public interface OnFocusSearchListener {
        /***
         * 焦点搜索时回调，返回非空则作为下一个焦点
         * @param view 当前焦点view
         * @param type 焦点移动的方向
         */
        View onFocusSearch(View view, int type);
    }

    public interface OnChildFocusListener {
        /***
         * 在子View中请求焦点时回调，返回值作为请求结果
         * @param direction 请求焦点的方向
         * @param previouslyFocusedRect 之前焦点所在的区域
         */
        boolean onRequestFocus(int direction, Rect previouslyFocusedRect);
        /***
         * 子View获取焦点时回调
         * @param fromView 包含焦点的直接子View
         * @param focusedView 实际获取焦点的View
         */
        void onChildFocused(View fromView, View focusedView);
    }

}
