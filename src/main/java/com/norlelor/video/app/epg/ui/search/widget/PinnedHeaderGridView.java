/*
 * A vertical grid that keeps the header of the current section drawn at its top edge while
 * scrolling. On each draw, updatePinnedHeader finds the first visible position, walks back to the
 * nearest position the adapter marks pinned, and binds, measures and lays out a header holder for
 * it; updateHeaderOffset then computes how far the next section header pushes it up. draw clips
 * the grid content to below the pinned header, draws the grid, then draws the header on top.
 * Holders are reused per view type through headerHolderCache, and setAdapter discards them all.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.albumlist4.widget.VerticalGridView;

public class PinnedHeaderGridView extends VerticalGridView {
    private RecyclerView.ViewHolder headerHolder;
    /**
     * Zero or negative; the upward shift of the pinned header while the next header pushes it out.
     */
    private int headerOffset;
    private int headerPosition;
    private int itemViewType;
    /**
     * Adapter position the current headerHolder is bound to, used to skip rebinding while the
     * section is unchanged.
     */
    private int boundHeaderPosition;
    private int headerViewType;
    private boolean hasPinnedAdapter;
    /**
     * Header holders not currently shown, keyed by view type, so switching sections of a known
     * type reuses a holder instead of creating one.
     */
    private SparseArray<RecyclerView.ViewHolder> headerHolderCache;
    private int saveCount;

    /**
     * The grid's adapter must implement this for pinning; isPinned marks positions that start a
     * section.
     */
    public interface PinnedAdapter {
        boolean isPinned(int i);
    }

    public PinnedHeaderGridView(Context context) {
        super(context);
        this.headerHolderCache = new SparseArray<>();
        this.hasPinnedAdapter = false;
        setWillNotDraw(false);
    }

    public PinnedHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.headerHolderCache = new SparseArray<>();
        this.hasPinnedAdapter = false;
        setWillNotDraw(false);
    }

    public PinnedHeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.headerHolderCache = new SparseArray<>();
        this.hasPinnedAdapter = false;
        setWillNotDraw(false);
    }

    private void drawPinnedHeader(Canvas canvas) {
        if (this.headerHolder == null) {
            return;
        }
        this.saveCount = canvas.save();
        // Translating by the scroll offsets keeps the header fixed in the viewport although the
        // canvas is scrolled; headerOffset lifts it while the next header arrives.
        canvas.translate(getScrollX(), getScrollY() + this.headerOffset);
        drawChild(canvas, this.headerHolder.itemView, getDrawingTime());
        canvas.restoreToCount(this.saveCount);
    }

    private void updatePinnedHeader() {
        if (this.hasPinnedAdapter) {
            this.headerPosition = findFirstVisiblePosition(getPaddingTop());
            // With no pinned position at or before the first visible row, the holder is parked in
            // the cache and nothing is drawn.
            if (this.headerHolder != null && findPinnedPositionBefore(this.headerPosition) < 0) {
                this.headerHolderCache.put(this.headerViewType, this.headerHolder);
                this.headerHolder = null;
            }
            if (this.headerPosition >= 0) {
                this.headerPosition = findPinnedPositionBefore(this.headerPosition);
                // Rebinding happens only when there is no holder or the section changed.
                if (this.headerPosition >= 0 && (this.headerHolder == null || this.boundHeaderPosition != this.headerPosition)) {
                    this.boundHeaderPosition = this.headerPosition;
                    this.itemViewType = getAdapter().getItemViewType(this.boundHeaderPosition);
                    // A holder is reused only for a matching view type; otherwise the current one
                    // is cached and the new type's holder is taken out of the cache, so it is
                    // never shared, or created.
                    if (this.headerHolder == null || this.headerViewType != this.itemViewType) {
                        if (this.headerHolder != null) {
                            this.headerHolderCache.put(this.headerViewType, this.headerHolder);
                        }
                        this.headerViewType = this.itemViewType;
                        this.headerHolder = this.headerHolderCache.get(this.headerViewType);
                        this.headerHolderCache.remove(this.headerViewType);
                        if (this.headerHolder == null) {
                            this.headerHolder = getAdapter().onCreateViewHolder(this, this.headerViewType);
                            if (this.headerHolder == null) {
                                return;
                            }
                            this.headerHolder.itemView.setLayoutParams(generateDefaultLayoutParams());
                        }
                    }
                    getAdapter().onBindViewHolder(this.headerHolder, this.boundHeaderPosition);
                    // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so the header may take up to the
                    // grid's width and height.
                    measureChildWithMargins(this.headerHolder.itemView, View.MeasureSpec.makeMeasureSpec(getWidth(), Integer.MIN_VALUE), 0, View.MeasureSpec.makeMeasureSpec(getHeight(), Integer.MIN_VALUE), 0);
                    this.headerHolder.itemView.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + this.headerHolder.itemView.getMeasuredWidth(), getPaddingTop() + this.headerHolder.itemView.getMeasuredHeight());
                }
            }
        }
    }

    // Walks back from the given position to the nearest pinned header position.
    private int findPinnedPositionBefore(int fromPosition) {
        // With pinned positions 0 and 5, a start of 7 returns 5 and a start of 3 returns 0; if no
        // position from the start down to 0 is pinned, -1.
        if (!this.hasPinnedAdapter) {
            return -1;
        }
        for (int i = fromPosition; i >= 0; i--) {
            if (getPinnedAdapter().isPinned(i)) {
                return i;
            }
        }
        return -1;
    }

    private void updateHeaderOffset() {
        int i = 0;
        this.headerOffset = 0;
        if (!this.hasPinnedAdapter) {
            return;
        }
        if (this.headerHolder == null) {
            return;
        }
        View firstVisibleView = findFirstVisibleView(getPaddingTop());
        // The search starts below the first visible row, so the current section's own header is
        // skipped.
        View nextHeaderView = findNextHeaderView(getPaddingTop() + (firstVisibleView != null ? firstVisibleView.getBottom() - getScrollY() : 0));
        if (nextHeaderView != null) {
            // With header bottom 100, next header top 80 on screen and a vertical margin of 10,
            // min(0, 80 - 10 - 100) gives -30 and the header rises 30 pixels; a next header
            // further down gives a positive value, clamped to 0.
            i = Math.min(0, nextHeaderView.getTop() - getVerticalMargin() - getScrollY() - this.headerHolder.itemView.getBottom());
        }
        this.headerOffset = i;
    }

    @Override // android.view.View
    public void draw(Canvas canvas) {
        updatePinnedHeader();
        updateHeaderOffset();
        this.saveCount = canvas.save();
        // Grid content is clipped to below the pinned header's current bottom edge so rows do not
        // show behind it; the header is drawn after restore, unclipped.
        canvas.clipRect(getScrollX(), getScrollY() + this.headerOffset + (this.headerHolder == null ? 0 : this.headerHolder.itemView.getBottom()), getScrollX() + getWidth(), getScrollY() + getHeight());
        super.draw(canvas);
        canvas.restoreToCount(this.saveCount);
        drawPinnedHeader(canvas);
    }

    public int findFirstVisiblePosition(int offset) {
        // Scans only attached positions; a view counts as visible once its bottom, relative to the
        // viewport, lies below offset. -1 when none does.
        for (int i = getFirstAttachedPosition(); i <= getLastAttachedPosition(); i++) {
            View view = getViewByPosition(i);
            if (view != null && view.getBottom() - getScrollY() > offset) {
                return i;
            }
        }
        return -1;
    }

    public View findFirstVisibleView(int offset) {
        for (int i = getFirstAttachedPosition(); i <= getLastAttachedPosition(); i++) {
            View view = getViewByPosition(i);
            if (view != null && view.getBottom() - getScrollY() > offset) {
                return view;
            }
        }
        return null;
    }

    public View findNextHeaderView(int listTop) {
        for (int i = getFirstAttachedPosition(); i <= getLastAttachedPosition(); i++) {
            View view = getViewByPosition(i);
            if (view != null) {
                RecyclerView.ViewHolder holder = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewHolder();
                // getPinnedAdapter casts unconditionally; the only caller here runs after
                // hasPinnedAdapter is checked.
                if (view.getBottom() - getScrollY() > listTop && getPinnedAdapter().isPinned(holder.getLayoutPosition())) {
                    return view;
                }
            }
        }
        return null;
    }

    public PinnedAdapter getPinnedAdapter() {
        return (PinnedAdapter) super.getAdapter();
    }

    @Override
    public synchronized void setAdapter(RecyclerView.Adapter adapter) {
        this.hasPinnedAdapter = adapter instanceof PinnedAdapter;
        // Cached holders belong to the old adapter's view types, so they are dropped before
        // switching.
        this.headerHolderCache.clear();
        this.headerHolder = null;
        super.setAdapter(adapter);
    }
}
