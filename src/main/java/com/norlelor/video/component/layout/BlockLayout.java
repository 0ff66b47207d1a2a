package com.norlelor.video.component.layout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * A run of consecutive adapter positions that a BlocksView lays out as one block: the block is
 * split into rows across the scroll direction (how many items per row is the subclass's rule),
 * and rows follow each other along the scroll direction.
 */
public abstract class BlockLayout {
    private int mItemCount;
    private int mNumRows = 1;
    private int mFirstPosition;
    private boolean mVertical = true;
    private boolean mRecyclable = true;
    private int mVerticalMargin;
    private int mHorizontalMargin;
    private final Rect mMargins = new Rect();
    private final Rect mPadding = new Rect();
    private final Rect mLayoutRegion = new Rect();

    /**
     * How many items the row that starts at the given index inside the block holds; row is the
     * row's number. available is the room across the scroll direction.
     */
    protected abstract int getRowItemCount(int row, int index, View[] children, int available);

    /**
     * Items a row where the block's rule uses a fixed count.
     */
    public void setNumRows(int numRows) {
        mNumRows = numRows;
    }

    /**
     * The item count of the given row.
     */
    public int getNumRows(int row) {
        return mNumRows;
    }

    public int getItemCount() {
        return mItemCount;
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public int getFirstPosition() {
        return mFirstPosition;
    }

    public void setFirstPosition(int firstPosition) {
        mFirstPosition = firstPosition;
    }

    public int getLastPosition() {
        return mFirstPosition + mItemCount - 1;
    }

    /**
     * True when the position lies outside this block.
     */
    public boolean isOutRang(int position) {
        return position < mFirstPosition || position > getLastPosition();
    }

    public void setOrientation(boolean vertical) {
        mVertical = vertical;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        mMargins.set(left, top, right, bottom);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
    }

    public int getVerticalMargin() {
        return mVerticalMargin;
    }

    public void setVerticalMargin(int verticalMargin) {
        mVerticalMargin = verticalMargin;
    }

    public int getHorizontalMargin() {
        return mHorizontalMargin;
    }

    public void setHorizontalMargin(int horizontalMargin) {
        mHorizontalMargin = horizontalMargin;
    }

    public boolean isRecyclable() {
        return mRecyclable;
    }

    public void setRecyclable(boolean recyclable) {
        mRecyclable = recyclable;
    }

    public int getPaddingMin() {
        return mVertical ? mPadding.top : mPadding.left;
    }

    public int getPaddingMax() {
        return mVertical ? mPadding.bottom : mPadding.right;
    }

    public int getMarginMin() {
        return mVertical ? mMargins.top : mMargins.left;
    }

    public int getMarginMax() {
        return mVertical ? mMargins.bottom : mMargins.right;
    }

    /**
     * The block's bounds from its last layout, margins left out.
     */
    public Rect getLayoutRegion() {
        return mLayoutRegion;
    }

    public int getLayoutMin() {
        return mVertical ? mLayoutRegion.top : mLayoutRegion.left;
    }

    public int getLayoutMax() {
        return mVertical ? mLayoutRegion.bottom : mLayoutRegion.right;
    }

    public int getHeight() {
        return mLayoutRegion.height();
    }

    /**
     * Places the block's measured children from start (along the scroll direction, margin not yet
     * added) inside crossStart..crossEnd, and returns where the next block starts.
     */
    public int layout(View[] children, int start, int crossStart, int crossEnd) {
        int mainSpace = mVertical ? mVerticalMargin : mHorizontalMargin;
        int crossSpace = mVertical ? mHorizontalMargin : mVerticalMargin;
        int crossFrom = crossStart + (mVertical ? mMargins.left + mPadding.left : mMargins.top + mPadding.top);
        int crossTo = crossEnd - (mVertical ? mMargins.right + mPadding.right : mMargins.bottom + mPadding.bottom);
        int blockStart = start + getMarginMin();
        int main = blockStart + getPaddingMin();
        int index = 0;
        int row = 0;
        while (index < children.length) {
            int count = Math.max(1, Math.min(getRowItemCount(row, index, children, crossTo - crossFrom),
                    children.length - index));
            int cross = crossFrom;
            int rowSize = 0;
            for (int i = index; i < index + count; i++) {
                View child = children[i];
                if (child == null) {
                    continue;
                }
                ViewGroup.MarginLayoutParams lp = margins(child);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int left;
                int top;
                if (mVertical) {
                    left = cross + lp.leftMargin;
                    top = main + lp.topMargin;
                    cross = left + w + lp.rightMargin + crossSpace;
                    rowSize = Math.max(rowSize, lp.topMargin + h + lp.bottomMargin);
                } else {
                    left = main + lp.leftMargin;
                    top = cross + lp.topMargin;
                    cross = top + h + lp.bottomMargin + crossSpace;
                    rowSize = Math.max(rowSize, lp.leftMargin + w + lp.rightMargin);
                }
                child.layout(left, top, left + w, top + h);
            }
            index += count;
            row++;
            main += rowSize + (index < children.length ? mainSpace : 0);
        }
        int blockEnd = main + getPaddingMax();
        if (mVertical) {
            mLayoutRegion.set(crossStart + mMargins.left, blockStart, crossEnd - mMargins.right, blockEnd);
        } else {
            mLayoutRegion.set(blockStart, crossStart + mMargins.top, blockEnd, crossEnd - mMargins.bottom);
        }
        return blockEnd + getMarginMax();
    }

    /**
     * The room across the scroll direction that a child of this block may take.
     */
    public int getChildCrossSpace(int crossSize) {
        return crossSize - (mVertical ? mMargins.left + mPadding.left + mMargins.right + mPadding.right
                : mMargins.top + mPadding.top + mMargins.bottom + mPadding.bottom);
    }

    protected boolean isVertical() {
        return mVertical;
    }

    protected static ViewGroup.MarginLayoutParams margins(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) lp;
        }
        return new ViewGroup.MarginLayoutParams(0, 0);
    }
}
