/*
 * A vertical, horizontally centred linear layout that lets its children take focus before itself
 * and draws whichever child holds focus after all its siblings. Custom drawing order is switched
 * on in initLayout, which getChildDrawingOrder needs in order to be consulted.
 */
package com.norlelor.video.lib.share.uikit2.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.norlelor.video.lib.share.common.widget.compat.GalaCompatLinearLayout;

public class SubscribeItemLayout extends GalaCompatLinearLayout {

    public SubscribeItemLayout(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        setClipChildren(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setChildrenDrawingOrderEnabled(true);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public void bringChildToFront(View child) {
        // Only redraws and leaves the child list unchanged, so the focused child is raised by
        // drawing order rather than by being moved.
        invalidate();
    }

    // 获得焦点的子view最后绘制，显示在最上层
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Applies only when focus sits in a child rather than on this layout; for example, with 4
        // children and child 1 focused, draw positions 0 to 3 map to children 0, 2, 3, 1.
        if (hasFocus() && !isFocused()) {
            int focusedIndex = indexOfChild(getFocusedChild());
            if (i == childCount - 1) {
                return focusedIndex;
            }
            return i >= focusedIndex ? i + 1 : i;
        }
        return i;
    }
}
