package com.norlelor.video.component.widget;

import android.content.Context;
import android.view.View;

import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.GridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a BlocksView's items out block after block. Without blocks of its own, one grid block
 * (numRows items a row) takes every item of the adapter.
 */
public class BlocksLayoutManager extends LayoutManager {
    protected final BlocksView mBlocksView;
    protected final LayoutHelper mLayoutHelper = new LayoutHelper();
    protected volatile boolean mPreloadSuspended = false;
    private final GridLayout mDefaultLayout = new GridLayout();
    private View mOldFocused;
    private int mContentEnd;

    public BlocksLayoutManager(BlocksView blocksView) {
        mBlocksView = blocksView;
    }

    /**
     * Adds items one by one past the attached ones (append) or before them (prepend); each call
     * returns the size that the item added along the scroll direction, 0 when none was left.
     */
    public class LayoutHelper {
        public int append() {
            int position = getStartPositionForAppend();
            if (position < 0 || position >= getCount()) {
                return 0;
            }
            return createItem(position, false, new Object[1]);
        }

        public int prepend() {
            int position = getStartPositionForPrepend();
            if (position < 0 || position >= getCount()) {
                return 0;
            }
            return createItem(position, true, new Object[1]);
        }
    }

    public Context getContext() {
        return mBlocksView.getContext();
    }

    public int getCount() {
        BlocksView.Adapter<?> adapter = mBlocksView.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public boolean isVertical() {
        return getOrientation() == Orientation.VERTICAL;
    }

    /**
     * Attaches the item at the position and gives its size along the scroll direction.
     */
    public int createItem(int position, boolean addFromStart, Object[] outItem) {
        BlocksView.ViewHolder holder = mBlocksView.attachPosition(position);
        if (holder == null) {
            return 0;
        }
        if (outItem != null && outItem.length > 0) {
            outItem[0] = holder;
        }
        View view = holder.itemView;
        return isVertical() ? view.getMeasuredHeight() : view.getMeasuredWidth();
    }

    public int getStartPositionForAppend() {
        return mBlocksView.getLastAttachedPosition() + 1;
    }

    public int getStartPositionForPrepend() {
        return mBlocksView.getFirstAttachedPosition() - 1;
    }

    /**
     * The blocks in use: the ones set, or the default grid over all items.
     */
    public List<BlockLayout> getEffectiveLayouts() {
        synchronized (mLayouts) {
            if (!mLayouts.isEmpty()) {
                return new ArrayList<>(mLayouts);
            }
        }
        mDefaultLayout.setItemCount(getCount());
        List<BlockLayout> layouts = new ArrayList<>(1);
        layouts.add(mDefaultLayout);
        return layouts;
    }

    public GridLayout getDefaultLayout() {
        return mDefaultLayout;
    }

    /**
     * The block that holds the position, or null.
     */
    public BlockLayout getBlockLayout(int position) {
        for (BlockLayout layout : getEffectiveLayouts()) {
            if (!layout.isOutRang(position)) {
                return layout;
            }
        }
        return null;
    }

    /**
     * Numbers the blocks' positions one after the other.
     */
    void assignPositions() {
        int position = 0;
        for (BlockLayout layout : getEffectiveLayouts()) {
            layout.setOrientation(isVertical());
            layout.setFirstPosition(position);
            position += layout.getItemCount();
        }
    }

    /**
     * Places the attached items from start and returns where the content ends.
     */
    int layoutBlocks(int start, int crossStart, int crossEnd) {
        assignPositions();
        int count = getCount();
        int end = start;
        for (BlockLayout layout : getEffectiveLayouts()) {
            int first = layout.getFirstPosition();
            int size = Math.max(0, Math.min(layout.getItemCount(), count - first));
            View[] children = new View[size];
            for (int i = 0; i < size; i++) {
                BlocksView.ViewHolder holder = mBlocksView.getViewHolder(first + i);
                children[i] = holder != null ? holder.itemView : null;
            }
            end = layout.layout(children, end, crossStart, crossEnd);
        }
        mContentEnd = end;
        return end;
    }

    public int getContentEnd() {
        return mContentEnd;
    }

    /**
     * Scrolls the view by the given amount as far as the content allows; returns the amount
     * scrolled along the scroll direction.
     */
    public int scrollBy(int dx, int dy) {
        return mBlocksView.scrollContentBy(isVertical() ? dy : dx);
    }

    public void setFocusPosition(int position) {
        mBlocksView.setFocusPosition(position);
    }

    public View getViewByPosition(int position) {
        return mBlocksView.getViewByPosition(position);
    }

    public int getFirstAttachedPosition() {
        return mBlocksView.getFirstAttachedPosition();
    }

    public int getLastAttachedPosition() {
        return mBlocksView.getLastAttachedPosition();
    }

    /**
     * The item view that had the focus before the current one.
     */
    public View getOldFocused() {
        return mOldFocused;
    }

    void setOldFocused(View view) {
        mOldFocused = view;
    }

    /**
     * True while the content is scrolled to its start.
     */
    public boolean isOnTop() {
        return mBlocksView.getScrollOffset() <= 0;
    }

    /**
     * Whether the content can still scroll forward (true) or backward (false).
     */
    public boolean isCanScroll(boolean forward) {
        int offset = mBlocksView.getScrollOffset();
        return forward ? offset < mBlocksView.getMaxScrollOffset() : offset > 0;
    }

    /**
     * Drops all items and blocks.
     */
    public void clear() {
        synchronized (mLayouts) {
            mLayouts.clear();
        }
        mBlocksView.removeAllItems();
    }

    public void release() {
        mBlocksView.removeAllItems();
    }

    @Override
    protected void onLayoutsChanged() {
        if (mBlocksView != null) {
            assignPositions();
            mBlocksView.requestLayout();
        }
    }
}
