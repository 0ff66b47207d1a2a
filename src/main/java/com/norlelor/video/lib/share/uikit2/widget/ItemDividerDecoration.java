/*
 * Lays out gaps between the children of a ViewLayout and paints a drawable into each gap.
 * getItemOffsets reserves dividerWidth pixels to the right of every item. onDraw then walks the
 * children and places the drawable just past each child's right margin, matching that child's top
 * and bottom. Children must carry LinearLayout.LayoutParams, because onDraw casts to that type.
 */
package com.norlelor.video.lib.share.uikit2.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.uikit.widget.IViewLayoutViewDecoration;
import com.norlelor.uikit.widget.ViewLayout;

public class ItemDividerDecoration implements IViewLayoutViewDecoration {

    private String logTag = ItemDividerDecoration.class.getSimpleName();

    private int dividerWidth = 0;

    private int dividerHeight = 0;

    private Drawable dividerDrawable = null;

    public ItemDividerDecoration(int width, int height, Drawable drawable) {
        logTag += "@" + Integer.toHexString(hashCode());
        dividerWidth = width;
        dividerHeight = height;
        dividerDrawable = drawable;
        LogUtils.d(logTag, " mDividerWidth = ", dividerWidth, " mDividerHeight = ",
                dividerHeight, " mDividerDrawable = ", dividerDrawable);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, ViewLayout parent) {
        // Only the right edge gets space; dividerHeight takes no part in spacing.
        outRect.set(0, 0, dividerWidth, 0);
    }

    @Override
    public void onDraw(Canvas canvas, ViewLayout parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childSize = parent.getChildCount();

        LogUtils.i(logTag, "parent.getHeight() = ", parent.getHeight(),
                " parent.getPaddingBottom() = ", parent.getPaddingBottom());
        // Stops one short of the end, so the last child gets no divider; with zero or one child
        // nothing is drawn.
        for (int i = 0; i < childSize - 1; i++) {
            final View child = parent.getChildAt(i);
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            // Example: child right 100, rightMargin 8, dividerWidth 2 gives a divider from x 108
            // to 110.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerWidth;

            // divider should follow the item top and bottom, the divider height
            // not need to be taken into consideration
            top = child.getTop();
            bottom = child.getBottom();

            // With a null drawable the gaps are still reserved but left empty.
            if (dividerDrawable != null) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(canvas);
            }

            LogUtils.i(logTag, "childSize = ", childSize, " left = ", left, " top = ", top,
                    " right = ", right, " bottom = ", bottom);
        }
    }
}
