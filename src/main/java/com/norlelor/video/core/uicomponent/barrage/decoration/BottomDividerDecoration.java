/*
 * Reserves space under each item equal to the divider's intrinsic height and draws the divider
 * across the list's width in that space. getItemOffsets supplies the gap used during layout, and
 * onDraw paints the divider under every child, following each child's current translation. Without
 * a divider no space is reserved and nothing is drawn.
 */
package com.norlelor.video.core.uicomponent.barrage.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.norlelor.video.core.uicomponent.barrage.IQBarrageView;
import com.norlelor.video.core.uicomponent.barrage.ItemDecoration;

/**
 * Adds a divider to the bottom of each item.
 */
public class BottomDividerDecoration extends ItemDecoration {

    private Drawable divider;
    private final Rect bounds = new Rect();

    @Override
    public void getItemOffsets(Rect outRect, View view, IQBarrageView parent, int position) {
        // Without a divider, items get no extra space.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // Only the bottom offset is set, reserving room for the divider under the item.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, IQBarrageView parent, int position) {
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }

        canvas.save();
        final int left;
        final int right;

        // With clipToPadding the divider spans only the padded content area and is clipped to it;
        // otherwise it spans the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Translation is added so the divider moves with animated items: bounds.bottom 200 and
            // translationY -20.4 give bottom 180, and a divider height of 10 gives top 170.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        // Restores the clip set above, so later drawing on the same canvas is not clipped.
        canvas.restore();

    }

    /**
     * Sets the divider drawable drawn at the bottom of each item. The divider cannot be null.
     */
    public void setDivider(Drawable divider) {
        if (divider == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        this.divider = divider;
    }
}
