/*
 * Gives a group of child views focus memory. When focus leaves, the child that held it is
 * recorded, and when focus comes back to the group, that child is asked first. addFocusables
 * offers only the group itself to searches from outside, so every entry goes through
 * onRequestFocusInDescendants.
 */
package com.norlelor.video.app.player.multiscene.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 右侧 1+3 小视图
 * 支持子控件焦点记忆
 */
public class OnePlusThreeRightView extends LinearLayout {

    /**
     * Recorded in addFocusables while focus is inside the group. It may later point to a view that
     * has been removed, which onRequestFocusInDescendants checks through getParent.
     */
    private View lastFocusedChild;

    public OnePlusThreeRightView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public OnePlusThreeRightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OnePlusThreeRightView(@NonNull Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(true);
        // Focusable, in touch mode too, so the group itself can be a focus target and then hand
        // focus to a child.
        setFocusableInTouchMode(true);

        // 优先让子控件获取焦点
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * 优先子控件焦点查找
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (hasFocus()) {
            // Captured here because a search for the next focus starts while a child still holds
            // focus, so this is the child being left.
            lastFocusedChild = getFocusedChild();
        } else if (isFocusable()) {
            views.add(this);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    /**
     * 获取内部有效的刚好焦点
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (lastFocusedChild != null && lastFocusedChild.getParent() == this
                && lastFocusedChild.requestFocus(direction, previouslyFocusedRect)) {
            // The remembered child is used while it is still a child; if it refuses focus,
            // the other children are tried.
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
