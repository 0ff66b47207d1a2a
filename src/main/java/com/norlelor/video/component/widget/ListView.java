/*
 * A vertical grid list that paints a divider drawable into the margin gap after each attached
 * item, optionally choosing a divider per item through an ItemDivider. The divider's thickness is
 * the layout margin that setDividerHeight sets, so the spacing and the drawn line stay in step.
 * Scroll offset and range are estimated from the first child's height, so scrollbars follow the
 * focused item, and focus moves wake the scrollbars. setContentWidth and setContentHeight force
 * child sizes when measureItem runs.
 */
package com.norlelor.video.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.layout.BlockLayout;

public class ListView extends VerticalGridView {
    /**
     * Default divider for every item; an ItemDivider, when set, replaces it per item.
     */
    private Drawable divider;
    /**
     * Insets from the start and end of the cross axis: left and right for a vertical list, top and
     * bottom for a horizontal one.
     */
    private int dividerPaddingStart = 0;
    private int dividerPaddingEnd = 0;
    /**
     * Width the vertical divider spans; 0 means the view's own width.
     */
    private int backgroundWidth;
    private ItemDivider itemDivider;
    private int contentWidth;
    private int contentHeight;

    /**
     * Returning null from getItemDivider leaves that item without a divider.
     */
    public abstract static class ItemDivider {
        public abstract Drawable getItemDivider(int itemIdx, BlocksView parent);
    }

    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Clears the ViewGroup's will-not-draw flag so the view takes part in drawing its
        // dividers.
        setWillNotDraw(false);
    }

    @Override
    protected int computeVerticalScrollOffset() {
        View child = getChildAt(0);
        BlockLayout block = getBlockLayout(0);

        int focusPosition = getFocusPosition();
        int selectItemOffset = 0;

        if (child != null) {
            selectItemOffset = focusPosition* child.getHeight() + focusPosition * block.getVerticalMargin()
                    + block.getPaddingMin() + getPaddingMin();
        }

        // Without a view for the focused position there is nothing to measure against, so the
        // offset is 0.
        if (getViewByPosition(focusPosition) != null) {
            return selectItemOffset - (getViewByPosition(focusPosition).getTop() - getScrollY());
        }
        return 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        View child = getChildAt(0);
        BlockLayout block = getBlockLayout(0);

        int offsetCount = 0;
        if (child != null) {
            offsetCount = getCount() * child.getHeight() + (getCount() - 1)
                    * block.getVerticalMargin() + block.getPaddingMin() + block.getPaddingMax()
                    + getPaddingMin() + getPaddingMax();
        }
        return offsetCount;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        int width = (this.backgroundWidth == 0) ? getWidth() : this.backgroundWidth;

        // The item at getLastAttachedPosition() gets no divider after it.
        for (int i = getFirstAttachedPosition(); i < getLastAttachedPosition(); i++) {
            Drawable divider_ = divider;
            if (this.itemDivider != null) {
                divider_ = this.itemDivider.getItemDivider(i, this);
            }
            if (divider_ == null)
                continue;

            View child = getViewByPosition(i);

            int margin;
            if (getLayoutManager().getOrientation() == LayoutManager.Orientation.VERTICAL) {
                margin = getVerticalMargin();
            } else {
                margin = getHorizontalMargin();
            }

            int internal = divider_.getIntrinsicHeight();
            int internal2 = divider_.getIntrinsicWidth();

            // An item decoration overrides the orientation margin with a per-item gap.
            if (mItemDecoration != null) {
                margin = mItemDecoration.getItemOffsets(i, this);
            }

            int padding = 0;
            // Centres a thin drawable in a wider gap: margin 20 and intrinsic height 4 give
            // padding 8, so it spans 4 pixels in the middle.
            if ((internal > 0) && (margin > internal)) {
                padding = (margin - internal) / 2;
            }

            int left, top, right, bottom;
            if (getLayoutManager().getOrientation() == LayoutManager.Orientation.VERTICAL) {
                left = dividerPaddingStart;
                top = child.getBottom() + padding;
                right = width - dividerPaddingEnd;
                // The divider covers the gap less the centring padding on both sides. With margin 0
                // it falls back to the drawable's own height.
                bottom = top + (margin > 0 ? margin - 2 * padding : internal);
            } else {
                left = child.getRight() + padding;
                top = dividerPaddingStart;
                right = left + (margin > 0 ? margin - 2 * padding : internal2);
                bottom = getHeight() - dividerPaddingEnd;
            }

            divider_.setBounds(left, top, right, bottom);
            divider_.draw(canvas);
        }
        // Dividers are drawn first, so children paint over them.
        super.dispatchDraw(canvas);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Each focus move shows the scrollbars while navigating.
        if (isVerticalScrollBarEnabled()) {
            awakenScrollBars();
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new BlocksView.LayoutParams(getContext(), attrs);
    }


    /**
     * Each row's size, when set (above 0).
     */
    public void setContentWidth(int width) {
        contentWidth = width;
        requestLayout();
    }

    public void setContentHeight(int height) {
        contentHeight = height;
        requestLayout();
    }

    @Override
    protected void measureItem(View child) {
        // Values of 0 or less leave the child's own layout params unchanged.
        if (contentWidth > 0) {
            child.getLayoutParams().width = contentWidth;
        }
        if (contentHeight > 0) {
            child.getLayoutParams().height = contentHeight;
        }
        super.measureItem(child);
    }

    public void setBackgroundWidth(int backgroundWidth_) {
        this.backgroundWidth = backgroundWidth_;
    }

    public void setDivider(int resid) {
        divider = getContext().getResources().getDrawable(resid);
        // A new divider needs drawing enabled and a redraw.
        setWillNotDraw(false);
        invalidate();
    }

    public void setDividerHeight(int height) {
        // The margin along the list's orientation is the gap dispatchDraw fills, so this sets both
        // spacing and divider thickness.
        if (getLayoutManager().getOrientation() == LayoutManager.Orientation.VERTICAL) {
            setVerticalMargin(height);
        } else {
            setHorizontalMargin(height);
        }
    }

    public void setDividerPadding(int startPosition, int endPosition) {
        dividerPaddingStart = startPosition;
        dividerPaddingEnd = endPosition;
    }

    public void setItemDivider(ItemDivider itemDivider) {
        this.itemDivider = itemDivider;
    }

    @Override
    protected BlocksView.LayoutParams generateDefaultLayoutParams() {
        // Items default to full width and their own height.
        return new BlocksView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
