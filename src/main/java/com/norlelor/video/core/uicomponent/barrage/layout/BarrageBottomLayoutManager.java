/*
 * Lays barrage items out as a bottom-anchored vertical stack and moves them upward one item per
 * cycle, on top of the base manager's animation loop. layoutInitialChildren fills up to
 * visibleCount - 1 items plus one trailing item, and getStartLayoutY places the stack so those
 * first items end topOffset above the content bottom. In each cycle the base class first reads
 * getScrollSpace, then onScrollStart appends the next adapter item, wrapping to 0, before the
 * scroll runs. During the scroll fadeHiddenItems fades the head items beyond visibleCount, and
 * onScrollEnd removes and recycles them before the base class schedules the next cycle. All of
 * these read visibleCount and topOffset, which setLayoutParams sets.
 */
package com.norlelor.video.core.uicomponent.barrage.layout;

import android.graphics.Rect;
import android.view.View;

import com.norlelor.video.core.uicomponent.barrage.BarrageAdapter;
import com.norlelor.video.widget.util.LogUtils;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class BarrageBottomLayoutManager extends BarrageLayoutManager {
    /**
     * Number of holders kept after each scroll; holders past this count, counted from the head of
     * the list, are faded and then removed.
     */
    private int visibleCount = 3;
    /**
     * Gap in pixels kept below the stacked items; it also seeds the height budget in
     * layoutInitialChildren.
     */
    private int topOffset = 0;

    private String logTag = "IQList/BarrageBottomLayoutManager";

    public BarrageBottomLayoutManager(int layoutDelayMs,
                                      int scrollEndDelayMs,
                                      int animDuration,
                                      TimeUnit unit,
                                      boolean focusScroll) {
        super(layoutDelayMs, scrollEndDelayMs, animDuration, unit, focusScroll);
    }

    /**
     * Only start, scrollY and lim are used: alpha falls linearly from 1 at scrollY 0 to 0 once
     * scrollY * scaleFactor reaches lim, and then stays 0. Example: start 0, lim 100, scaleFactor
     * 2 gives (100 - 50) / 100 = 0.5 at scrollY 25 and 0 at scrollY 50. Only the first size -
     * visibleCount holders, the ones leaving at the top, are faded.
     */
    @Override
    void fadeHiddenItems(int position, int start, int position1, int scrollY, int position2, int lim) {
        if (getAttachedHolders().size() > visibleCount) {
            float alpha = Math.abs(lim - Math.min(lim, scrollY * scaleFactor)) / Math.abs(lim - start);
            int hiddenCount = getAttachedHolders().size() - visibleCount;
            for (int id = 0; id < hiddenCount; ++id) {
                BarrageAdapter.ViewHolder holder = getAttachedHolders().get(id);
                holder.getItemView().setAlpha(alpha);
            }
        }
    }

    /**
     * measureChildren calls this until it returns true, so returning false for a missing adapter,
     * an empty adapter or a null holder makes the next measure pass try again. The height budget
     * starts at topOffset and grows by each measured height plus its decoration's bottom inset.
     */
    @Override
    protected boolean layoutInitialChildren(int widthMode, int widthSize, int heightMode, int heightSize) {
        BarrageAdapter currentAdapter = adapter;
        if (currentAdapter == null)
            return false;
        int count = currentAdapter.getItemCount();
        if (count == 0)
            return false;
        final int contentWidth = widthSize - barrageView.getPaddingLeft() - barrageView.getPaddingRight();
        final int contentHeight = heightSize - barrageView.getPaddingTop() - barrageView.getPaddingBottom();

        int calcHeight = topOffset;
        // Adds up to visibleCount - 1 items starting at index 0; i % count repeats items when the
        // adapter has fewer, e.g. count 1 and visibleCount 3 adds item 0 twice.
        for (int i = 0; i < visibleCount - 1; i++) {
            int index = i % count;
            BarrageAdapter.ViewHolder holder = barrageView.getViewHolder(index);
            if (holder == null)
                return false;
            View child = holder.getItemView();
            if (child != null) {
                Rect layoutRect = barrageView.getItemDecorInsetsForChild(child);
                // Width is capped at the content width; height is in effect unbounded, since
                // getSize(Integer.MAX_VALUE) yields the largest size a MeasureSpec can hold.
                child.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(
                                View.MeasureSpec.getSize(Integer.MAX_VALUE),
                                View.MeasureSpec.AT_MOST));
                calcHeight += child.getMeasuredHeight() + layoutRect.bottom;

                // The item that overflows is not added and filling stops, but the trailing item
                // below is still added.
                if (calcHeight > contentHeight)
                    break;

                barrageView.addViewInLayout(holder);
            }
        }
        // Trailing item: the position after the last attached holder, wrapped by count, or 0 if
        // none fit. With count 5 and visibleCount 3 it is item 2 after items 0 and 1. It is not
        // checked against the height budget; it is laid out below the stack, and its height is the
        // distance of the first scroll.
        int index = getAttachedHolders().size() == 0 ? 0 : getAttachedHolders().getLast().position + 1;
        index = index % count;
        LogUtils.d(logTag, "index is final = ", index);
        BarrageAdapter.ViewHolder holder = barrageView.getViewHolder(index);
        if (holder == null)
            return false;
        View child = holder.getItemView();
        if (holder.getItemView() != null) {
            child.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(
                            View.MeasureSpec.getSize(Integer.MAX_VALUE),
                            View.MeasureSpec.AT_MOST));
            barrageView.addViewInLayout(holder);
        }

        LogUtils.d(logTag, "child count is : ", barrageView.getChildCount());
        // Returns true even when the trailing holder has no view, so filling is not retried.
        return true;
    }

    /**
     * Trims head holders down to visibleCount before calling super, so the scroll-end listener
     * gets indexes from the trimmed list. Each removed holder is taken off the list, detached from
     * the view and handed to holderCache, in that order.
     */
    @Override
    public void onScrollEnd(boolean stopAnimation) {
        if (getAttachedHolders().size() > visibleCount) {
            int hiddenCount = getAttachedHolders().size() - visibleCount;
            Iterator<BarrageAdapter.ViewHolder> iterator = getAttachedHolders().iterator();
            while (hiddenCount != 0 && iterator.hasNext()) {
                BarrageAdapter.ViewHolder holder = iterator.next();
                iterator.remove();
                barrageView.removeViewInLayout(holder.getItemView());
                holderCache.recycleHolder(holder);
                hiddenCount--;
            }
        }
        super.onScrollEnd(stopAnimation);
    }

    /**
     * The base startAnimation calls this after reading getScrollSpace, so the item appended here
     * does not change the distance of the scroll that is starting. Its position continues from the
     * last holder and wraps to 0 after the adapter's last item.
     */
    @Override
    public void onScrollStart() {
        if (getAttachedHolders().size() > 0 && adapter.getItemCount() > 0) {
            int index = (getAttachedHolders().getLast().position + 1) % adapter.getItemCount();
            BarrageAdapter.ViewHolder holder = barrageView.getViewHolder(index);
            if (holder == null)
                return;
            if (holder.getItemView() != null) {
                barrageView.addViewInLayout(holder);
            }

        }
        // super requests a layout, so the appended item is placed before it scrolls into view.
        super.onScrollStart();

        // Restore full opacity of children faded during the previous scroll.
        int childCount = barrageView.getChildCount();
        for (int idx = 0; idx < childCount; idx++) {
            View v = barrageView.getChildAt(idx);
            if (v.getAlpha() != 1.0f) {
                v.setAlpha(1.0f);
            }
        }
    }

    /**
     * The new visibleCount takes effect at once for fading and trimming, but the initial fill uses
     * both values only after childrenFilled is cleared, as onDataChanged or reset do.
     */
    public void setLayoutParams(int visibleCount, int topOffset) {
        this.visibleCount = visibleCount;
        this.topOffset = topOffset;
    }

    /**
     * Scroll distance for one cycle: the last attached holder's height plus its decoration's
     * bottom inset, measured first if the view has no height yet. Returns 0 when nothing is
     * attached, and the base class starts no scroll for 0.
     */
    @Override
    int getScrollSpace() {
        if (getAttachedHolders().size() > 0) {
            BarrageAdapter.ViewHolder viewHolder = getAttachedHolders().getLast();
            View view = viewHolder.getItemView();
            if (view.getMeasuredHeight() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(getContentWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(
                                View.MeasureSpec.getSize(Integer.MAX_VALUE),
                                View.MeasureSpec.AT_MOST));
            }
            Rect rect = barrageView.getItemDecorInsetsForChild(view);
            return view.getMeasuredHeight() + rect.bottom;
        } else
            return 0;
    }

    @Override
    public int getStartLayoutY(int top, int bottom) {
        // With at most one attached item, layout starts at topOffset.
        // Otherwise the start y is computed back from the content height using the
        // heights of the first visibleCount - 1 items; topOffset is also subtracted
        // unless the last item is shorter than topOffset.
        if (getAttachedHolders().size() <= 1) {
            return topOffset;
        }
        LogUtils.d(logTag, "getStartLayoutPositionY childCount=", getAttachedHolders().size());
        int calcHeight = 0;
        // This reads the first visibleCount - 1 attached holders, or fewer when layout stopped
        // early, leaving out the trailing item.
        for (int i = 0; i < visibleCount - 1 && i < getAttachedHolders().size() - 1; i++) {
            View child = getAttachedHolders().get(i).getItemView();
            if (child.getMeasuredHeight() == 0) {
                child.measure(View.MeasureSpec.makeMeasureSpec(getContentWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(
                                View.MeasureSpec.getSize(Integer.MAX_VALUE),
                                View.MeasureSpec.AT_MOST));
            }
            Rect rect = barrageView.getItemDecorInsetsForChild(child);
            calcHeight += child.getMeasuredHeight() + rect.bottom;
        }
        BarrageAdapter.ViewHolder holder = getAttachedHolders().getLast();
        int startY;
        if (holder != null) {
            Rect rect = barrageView.getItemDecorInsetsForChild(holder.getItemView());
            int measuredViewHeight = holder.getItemView().getMeasuredHeight();
            if (measuredViewHeight == 0) {
                holder.getItemView().measure(View.MeasureSpec.makeMeasureSpec(getContentWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(
                                View.MeasureSpec.getSize(Integer.MAX_VALUE),
                                View.MeasureSpec.AT_MOST));
                measuredViewHeight = holder.getItemView().getMeasuredHeight();
            }

            // Example: content height 300 and two 40 px items with a 10 px bottom inset give
            // calcHeight 100. With topOffset 60 and a last item of 50, 50 < 60 gives startY 200;
            // with topOffset 40, startY is 300 - 140 = 160.
            if (measuredViewHeight + rect.bottom < topOffset) {
                LogUtils.d(logTag, "getStartLayoutPositionY over height ", getContentHeight(), ",", calcHeight, ",(", measuredViewHeight, "," + rect.bottom, ")");
                startY = getContentHeight() - calcHeight;
                return startY;
            }
        }
        LogUtils.d(logTag, "getStartLayoutPositionY normal ", getContentHeight(), "," + calcHeight, ",", topOffset);
        startY = getContentHeight() - (calcHeight + topOffset);
        return startY;
    }
}
