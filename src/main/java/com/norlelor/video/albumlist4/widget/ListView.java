package com.norlelor.video.albumlist4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical list with a coloured divider in the gap between rows; each row is contentWidth by
 * contentHeight when those are set.
 */
public class ListView extends VerticalGridView {
    private final Paint mDividerPaint = new Paint();
    private int mDividerHeight;
    private int mContentWidth;
    private int mContentHeight;

    public ListView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setDivider(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    /**
     * The gap between rows, which the divider fills.
     */
    public void setDividerHeight(int height) {
        mDividerHeight = height;
        setVerticalMargin(height);
    }

    public void setContentWidth(int width) {
        mContentWidth = width;
        requestLayout();
    }

    public void setContentHeight(int height) {
        mContentHeight = height;
        requestLayout();
    }

    /**
     * How far beyond the visible rows items are made ahead of time.
     */
    public void setExtraPadding(int padding) {
        getLayoutManager().setPreloadExtraPadding(padding);
    }

    @Override
    protected void measureItem(View child) {
        if (mContentWidth > 0) {
            child.getLayoutParams().width = mContentWidth;
        }
        if (mContentHeight > 0) {
            child.getLayoutParams().height = mContentHeight;
        }
        super.measureItem(child);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mDividerHeight > 0 && mDividerPaint.getColor() != 0) {
            for (int i = getFirstAttachedPosition(); i >= 0 && i < getLastAttachedPosition(); i++) {
                View child = getViewByPosition(i);
                if (child != null) {
                    canvas.drawRect(getPaddingLeft(), child.getBottom(), getWidth() - getPaddingRight(),
                            child.getBottom() + mDividerHeight, mDividerPaint);
                }
            }
        }
        super.dispatchDraw(canvas);
    }
}
