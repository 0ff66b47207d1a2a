/*
 * Lays out barrage item views inside the barrage view, starting from the middle of the content
 * area and stacking adapter items downward until the content height is filled. If the adapter runs
 * out of items while scrolling is allowed, the views added so far are removed, the flag is set and
 * focus change true is reported; otherwise the fill reports false. During scrolling, onScrollStart
 * tops up items below the last attached one, cycling through adapter positions modulo the item
 * count, and onScrollEnd removes the first attached holder before the base class runs. Subclasses
 * move the starting point by overriding getCenterTop.
 */
package com.norlelor.video.core.uicomponent.barrage.layout;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;

import com.norlelor.video.core.uicomponent.barrage.BarrageAdapter.ViewHolder;
import com.norlelor.video.widget.util.LogUtils;

import java.util.concurrent.TimeUnit;

@SuppressLint("LongLogTag")
public class BarrageMiddleLayoutManager extends BarrageLayoutManager {
    /**
     * True only when the last initial fill ran through every adapter item with scrolling allowed;
     * BarrageTopLayoutManager reads it to skip layout.
     */
    protected boolean mIsBreakDataLoop;
    /**
     * Multiplier applied to the bottom value in fadeHiddenItems; the same value is also passed to
     * the base constructor.
     */
    private final int mScrollInitFactor;

    public BarrageMiddleLayoutManager(int scrollInitFactor, int breakTime, int breakParameter, TimeUnit breakTimeUnit, boolean bUseFrontPingHash) {
        super(scrollInitFactor, breakTime, breakParameter, breakTimeUnit, bUseFrontPingHash);
        mScrollInitFactor = scrollInitFactor;
    }

    @Override
    void fadeHiddenItems(int left, int top, int right, int bottom, int height, int itemHeight) {
        ViewHolder holder = getAttachedHolders().get(0);
        View realView = holder.getItemView();
        realView.setAlpha(
                Math.abs((float) itemHeight - Math.min((float) itemHeight, bottom * mScrollInitFactor)) /
                        Math.abs(itemHeight - top)
        );
    }

    @Override
    protected boolean layoutInitialChildren(int widthMode, int widthSize, int heightMode, int heightSize) {
        if (null == adapter) {
            return false;
        }
        int count = adapter.getItemCount();
        LogUtils.d("IQBarrage/BarrageMiddleLayoutManager", "preOnMeasure adapter count=", count);

        if (0 == count) {
            return false;
        }
        // Padding is removed so measuring uses only the inner width and height.
        int contentWidth = widthSize - barrageView.getPaddingLeft() - barrageView.getPaddingRight();
        int contentHeight = heightSize - barrageView.getPaddingTop() - barrageView.getPaddingBottom();

        mIsBreakDataLoop = false;
        // Stacking starts at half the content height, shifted down by the top padding. For
        // example, a content height of 400 starts at 200.
        int top = getCenterTop(contentHeight) + barrageView.getPaddingTop();
        LogUtils.d("IQBarrage/BarrageMiddleLayoutManager", "preOnMeasure top=", top);
        // The loop has no upper bound: it ends when the height is filled or the data runs out.
        // When scrolling is not allowed, positions wrap and items repeat to fill the space.
        for (int itemIndex = 0; ; itemIndex++) {
            // Running out of items while scrolling is allowed discards everything added in this
            // pass and clears the holder cache. The pass still returns true.
            if (itemIndex >= count && isScrollAllowed()) {
                mIsBreakDataLoop = true;
                barrageView.removeAllViewsInLayout();
                holderCache.clear();
                if (null != scrollListener)
                    scrollListener.onFocusChanged(true);
                break;
            }
            int position = itemIndex % count;
            ViewHolder holder = barrageView.getViewHolder(position);
            if (null == holder) {
                return false;
            }
            View view = holder.getItemView();
            if (null != view) {
                android.graphics.Rect insets = barrageView.getItemDecorInsetsForChild(view);
                int childWidthSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST);
                // getSize of Integer.MAX_VALUE gives a very large AT_MOST bound, so each item
                // takes the height it wants.
                int childHeightSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(Integer.MAX_VALUE), View.MeasureSpec.AT_MOST);

                view.measure(childWidthSpec, childHeightSpec);
                top += view.getMeasuredHeight() + insets.bottom;
                barrageView.addViewInLayout(holder);
                // With items that are 60 tall plus a 10 inset and a start of 200, the third item
                // brings top to 410. That exceeds a content height of 400, so filling stops there.
                if (top > contentHeight) {
                    LogUtils.d("IQBarrage/BarrageMiddleLayoutManager", "init finish  top=", top, ",height = ", contentHeight);
                    break;
                }
            }
        }

        // Focus change false is reported only when the loop ended by filling the height.
        if (!mIsBreakDataLoop && null != scrollListener) {
            scrollListener.onFocusChanged(false);
        }
        return true;
    }

    @Override
    public void onScrollEnd(boolean breakFlag) {
        if (getAttachedHolders().size() > 0) {
            ViewHolder firstHolder = getAttachedHolders().get(0);
            barrageView.removeViewInLayout(firstHolder);
        }
        super.onScrollEnd(breakFlag);
    }

    @Override
    public void onScrollStart() {
        // The count > 0 check also keeps the modulo below from dividing by zero.
        if (getAttachedHolders().size() > 0 && adapter.getItemCount() > 0) {
            ViewHolder firstHolder = getAttachedHolders().getFirst();
            android.graphics.Rect decInsets = barrageView.getItemDecorInsetsForChild(firstHolder.getItemView());
            // The extra margin filled past the bottom edge equals the first item's height plus its
            // bottom inset.
            int firstItemSpace = firstHolder.getItemView().getMeasuredHeight() + decInsets.bottom;

            ViewHolder lastHolder = getAttachedHolders().getLast();
            // The last item's bottom minus the scroll offset gives its position on screen.
            int start = lastHolder.getItemView().getBottom() - barrageView.getScrollY();
            int itemPos = lastHolder.position + 1;
            int position;
            int count = adapter.getItemCount();
            // fill below the last item until one more item height past the bottom edge
            while (start <= barrageView.getMeasuredHeight() + firstItemSpace) {
                position = itemPos % count;
                itemPos++;
                ViewHolder holder = barrageView.getViewHolder(position);
                if (null == holder) {
                    // A missing holder returns at once, so super.onScrollStart is not called in
                    // that case.
                    return;
                }
                View child = holder.getItemView();
                if (null != child) {
                    android.graphics.Rect childDecInsets = barrageView.getItemDecorInsetsForChild(child);
                    // Items added here always start fully opaque, whatever alpha fadeHiddenItems
                    // set earlier.
                    child.setAlpha(1);
                    int childWidthSpec = View.MeasureSpec.makeMeasureSpec(getContentWidth(), View.MeasureSpec.AT_MOST);
                    int childHeightSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(Integer.MAX_VALUE), View.MeasureSpec.AT_MOST);
                    child.measure(childWidthSpec, childHeightSpec);
                    start += child.getMeasuredHeight() + childDecInsets.bottom;
                    barrageView.addViewInLayout(holder);
                }
            }
        }
        super.onScrollStart();
    }

    @Override
    int getScrollSpace() {
        if (getAttachedHolders().size() > 0) {
            Rect firstDecoration = barrageView.getItemDecorInsetsForChild(getAttachedHolders().getFirst().getItemView());
            // An item that has not been measured yet reports a height of 0, so it is measured with
            // the same specs used elsewhere before its height is read.
            if (getAttachedHolders().getFirst().getItemView().getMeasuredHeight() == 0) {
                getAttachedHolders().getFirst().getItemView().measure(View.MeasureSpec.makeMeasureSpec(getContentWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(Integer.MAX_VALUE), View.MeasureSpec.AT_MOST));
                return getAttachedHolders().getFirst().getItemView().getMeasuredHeight() + firstDecoration.bottom;
            }
            return getAttachedHolders().getFirst().getItemView().getMeasuredHeight() + firstDecoration.bottom;
        }
        return 0;
    }

    protected int getCenterTop(int contentHeight) {
        // Halves the height with a shift, so an odd height of 401 gives 200.
        return contentHeight >> 1;
    }

    @Override
    public int getStartLayoutY(int min, int start) {
        // Returns half the gap between start and min; for example, min 100 and start 500 give 200.
        return (start - min) >> 1;
    }
}
