package com.norlelor.video.albumlist4.widget;

import com.norlelor.video.component.widget.LayoutManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A RecyclerView that scrolls horizontally. It can draw a time line over its items: one text per
 * item (setTimeList, in item order) above a line that runs along the attached items.
 */
public class HorizontalGridView extends RecyclerView {
    private List<String> mTimeList;
    private ColorStateList mTimeColor;
    private int mTimePadding;
    private int mTimeLineExtraPadding;
    private final Paint mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalGridView(Context context) {
        super(context);
        setOrientation(LayoutManager.Orientation.HORIZONTAL);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LayoutManager.Orientation.HORIZONTAL);
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LayoutManager.Orientation.HORIZONTAL);
    }

    /** How many items beyond the visible ones are laid out ahead (the preload counts added items). */
    public void setExtraCount(int count) {
        getLayoutManager().setPreloadExtraPadding(count);
    }

    /** The row's name, for accessibility. */
    public void setLabel(String label) {
        setContentDescription(label);
    }

    /** The times to draw over the items, or null for no time line. */
    public void setTimeList(List<String> timeList) {
        mTimeList = timeList;
        invalidate();
    }

    /** The times' colour by the item's state (focused, selected...); the line takes the default. */
    public void setTimeColor(ColorStateList color) {
        mTimeColor = color;
    }

    /** Space between the items' tops and the line, and between the line and the times. */
    public void setTimePadding(int padding) {
        mTimePadding = padding;
    }

    /** How far the line runs past the first and the last attached item. */
    public void setTimeLineExtraPadding(int padding) {
        mTimeLineExtraPadding = padding;
    }

    public void setTimeSize(int size) {
        mTimePaint.setTextSize(size);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTimeList == null || mTimeList.isEmpty()) {
            return;
        }
        int defaultColor = mTimeColor == null ? 0xFFFFFFFF : mTimeColor.getDefaultColor();
        View first = getViewByPosition(getFirstAttachedPosition());
        View last = getViewByPosition(getLastAttachedPosition());
        if (first == null || last == null) {
            return;
        }
        float lineY = first.getTop() - mTimePadding;
        mTimePaint.setColor(defaultColor);
        canvas.drawLine(first.getLeft() - mTimeLineExtraPadding, lineY, last.getRight() + mTimeLineExtraPadding,
                lineY, mTimePaint);
        for (int i = getFirstAttachedPosition(); i >= 0 && i <= getLastAttachedPosition() && i < mTimeList.size(); i++) {
            View child = getViewByPosition(i);
            String time = mTimeList.get(i);
            if (child == null || time == null) {
                continue;
            }
            mTimePaint.setColor(mTimeColor == null ? defaultColor
                    : mTimeColor.getColorForState(child.getDrawableState(), defaultColor));
            canvas.drawText(time, child.getLeft(), lineY - mTimePadding, mTimePaint);
        }
    }
}
