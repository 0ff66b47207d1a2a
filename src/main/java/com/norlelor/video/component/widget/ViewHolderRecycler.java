/*
 * Pools detached item holders for BlocksView in two stores, scrap and cache, each a map from view
 * type to a map from layout position to holder. addScrapView and addCachedView file holders under
 * their current layout position, and the take methods hand one back for a requested type and
 * position, removing it from its store. Scrap lookups may fall back to another holder of the same
 * type, while cache lookups need the exact position. Each method that reads or changes the stores
 * runs under the instance lock, except getCachedViews, which returns the live outer map.
 */
package com.norlelor.video.component.widget;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderRecycler {
    private BlocksView blocksView;
    private volatile SparseArray<SparseArray<BlocksView.ViewHolder>> scrapViews = new SparseArray<>();
    private volatile SparseArray<SparseArray<BlocksView.ViewHolder>> cachedViews = new SparseArray<>();

    public SparseArray<SparseArray<BlocksView.ViewHolder>> getCachedViews() {
        return this.cachedViews;
    }

    /**
     * Detaches each scrap holder's view from BlocksView unless the holder is already detached,
     * then recycles it; the buckets themselves keep their entries.
     */
    public void removeScrapViews() {
        synchronized (this) {
            for (int i = 0; i < this.scrapViews.size(); i++) {
                SparseArray<BlocksView.ViewHolder> sparseArray = this.scrapViews.valueAt(i);
                if (sparseArray != null && sparseArray.size() > 0) {
                    for (int j = sparseArray.size() - 1; j >= 0; j--) {
                        BlocksView.ViewHolder viewHolder = sparseArray.valueAt(j);
                        if (viewHolder != null) {
                            if (!viewHolder.isDetached()) {
                                this.blocksView.removeView(viewHolder.itemView);
                            }
                            viewHolder.recycle();
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases every cached view through BlocksView with false as the second argument. It removes
     * entries back to front so removeAt does not shift the ones still to visit, then drops all
     * type buckets.
     */
    void removeCachedViews() {
        synchronized (this) {
            for (int i = 0; i < this.cachedViews.size(); i++) {
                SparseArray<BlocksView.ViewHolder> sparseArray = this.cachedViews.valueAt(i);
                if (sparseArray != null && sparseArray.size() > 0) {
                    for (int j = sparseArray.size() - 1; j >= 0; j--) {
                        BlocksView.ViewHolder viewHolder = sparseArray.valueAt(j);
                        if (viewHolder != null) {
                            sparseArray.removeAt(j);
                            this.blocksView.releaseView(viewHolder.itemView, false);
                        }
                    }
                }
            }
            this.cachedViews.clear();
        }
    }

    public ViewHolderRecycler(BlocksView view) {
        this.blocksView = view;
    }

    /**
     * Creates the bucket for a type on first use, so callers never get null.
     */
    private SparseArray<BlocksView.ViewHolder> getScrapArray(int type) {
        SparseArray<BlocksView.ViewHolder> list;
        synchronized (this) {
            list = this.scrapViews.get(type);
            if (list == null) {
                list = new SparseArray<>();
                this.scrapViews.put(type, list);
            }
        }
        return list;
    }

    /**
     * Only the holder behind the focused view can come back. That needs position to equal the
     * focus position and BlocksView to have focus, and the holder must match type and position and
     * be neither invalid nor detached.
     */
    public BlocksView.ViewHolder takeFocusedScrapView(int type, int position) {
        synchronized (this) {
            if (position == this.blocksView.getFocusPosition() && this.blocksView.hasFocus()) {
                View view = this.blocksView.getFocusView();
                if (view != null) {
                    BlocksView.ViewHolder viewHolder = this.blocksView.getViewHolder(view);
                    if (viewHolder.getItemViewType() == type && matchesPosition(viewHolder, position) && !viewHolder.isInvalid() && !viewHolder.isDetached()) {
                        // Removed by the holder's layout position, which is the key storeHolder
                        // filed it under.
                        this.scrapViews.get(type).remove(viewHolder.getLayoutPosition());
                        return viewHolder;
                    }
                }
                return null;
            }
            return null;
        }
    }

    /**
     * Scans the type's bucket once around, starting at the entry keyed by position, or at index 0
     * when there is none, and wrapping at the end. For example, keys 3, 7 and 9 with position 7
     * are tried as 7, 9, then 3; the first valid, position-matching, focus-consistent holder is
     * removed and returned.
     */
    public BlocksView.ViewHolder takeScrapView(int position, int type) {
        BlocksView.ViewHolder holder;
        synchronized (this) {
            SparseArray<BlocksView.ViewHolder> scrapBucket = this.scrapViews.get(type);
            if (scrapBucket == null || scrapBucket.size() <= 0) {
                holder = null;
            } else {
                // start at the holder stored for this position, then wrap around the bucket
                int index = scrapBucket.indexOfKey(position);
                if (index < 0) {
                    index = 0;
                }
                for (int i = 0; i < scrapBucket.size(); i++) {
                    BlocksView.ViewHolder bucketHolder = scrapBucket.valueAt(index);
                    if (bucketHolder == null || bucketHolder.isInvalid() || !matchesPosition(bucketHolder, position) || !isFocusConsistent(bucketHolder)) {
                        index++;
                        if (index >= scrapBucket.size()) {
                            index = 0;
                        }
                    } else {
                        scrapBucket.removeAt(index);
                        return bucketHolder;
                    }
                }
                // Every slot was tried once without a match.
                return null;
            }
        }
        return holder;
    }

    // a focused holder of the focus item's type may only be reused while the focus position is attached
    private boolean isFocusConsistent(BlocksView.ViewHolder holder) {
        if (holder.itemView.isFocused() && holder.getItemViewType() == this.blocksView.getAdapter().getItemViewType(this.blocksView.getFocusPosition())) {
            return this.blocksView.getFocusPosition() >= this.blocksView.getFirstAttachedPosition() && this.blocksView.getFocusPosition() <= this.blocksView.getLastAttachedPosition();
        }
        return true;
    }

    /**
     * A holder without a fixed position fits any position; a fixed one at layout position 5 fits
     * only position 5.
     */
    private boolean matchesPosition(BlocksView.ViewHolder holder, int position) {
        if (!holder.hasFixedPosition() || (holder.hasFixedPosition() && holder.getLayoutPosition() == position)) {
            return true;
        }
        return false;
    }

    public void addScrapView(BlocksView.ViewHolder holder) {
        synchronized (this) {
            storeHolder(getScrapArray(holder.viewType), holder);
        }
    }

    public void addCachedView(BlocksView.ViewHolder holder) {
        synchronized (this) {
            storeHolder(getCachedArray(holder.viewType), holder);
        }
    }

    /**
     * First drops any earlier entry of the same holder under another key, so a holder sits in only
     * one slot. Then it files the holder under its current layout position, replacing any other
     * holder that had that key.
     */
    private void storeHolder(SparseArray<BlocksView.ViewHolder> container, BlocksView.ViewHolder holder) {
        int index = container.indexOfValue(holder);
        if (index >= 0) {
            container.removeAt(index);
        }
        container.put(holder.getLayoutPosition(), holder);
    }

    /**
     * Only drops references; unlike removeScrapViews, nothing is detached or recycled.
     */
    public void clearScrapViews() {
        synchronized (this) {
            for (int i = 0; i < this.scrapViews.size(); i++) {
                this.scrapViews.valueAt(i).clear();
            }
            this.scrapViews.clear();
        }
    }

    /**
     * The nested methods take the same lock again, which Java's reentrant monitors allow.
     */
    public void clearAll() {
        synchronized (this) {
            clearScrapViews();
            removeCachedViews();
        }
    }

    /**
     * Needs an exact position key; there is no fallback to another cached holder of the type.
     */
    public BlocksView.ViewHolder takeCachedView(int position, int type) {
        synchronized (this) {
            SparseArray<BlocksView.ViewHolder> cachedArray = this.cachedViews.get(type);
            if (cachedArray != null && cachedArray.size() > 0) {
                int index = cachedArray.indexOfKey(position);
                if (index >= 0) {
                    BlocksView.ViewHolder holder = cachedArray.valueAt(index);
                    cachedArray.removeAt(index);
                    return holder;
                }
            }
            return null;
        }
    }

    public SparseArray<BlocksView.ViewHolder> getCachedArray(int type) {
        SparseArray<BlocksView.ViewHolder> list;
        synchronized (this) {
            list = this.cachedViews.get(type);
            if (list == null) {
                list = new SparseArray<>();
                this.cachedViews.put(type, list);
            }
        }
        return list;
    }

    /**
     * Reads without removing, and goes through getCachedArray, so a missing type gets an empty
     * bucket created as a side effect.
     */
    public BlocksView.ViewHolder getCachedViewHolder(int type, int position) {
        BlocksView.ViewHolder viewHolder;
        synchronized (this) {
            viewHolder = getCachedArray(type).get(position);
        }
        return viewHolder;
    }

    /**
     * Releases cached holders whose position is at or past the adapter count, whose type is -1 or
     * differs from the adapter's type at that position, whose position lies outside first..last,
     * or whose position is inside the attached range. For example, with first 10, last 20 and
     * attached 12 to 15, keys 9 and 13 are released, while key 17 stays if its type still matches.
     */
    public void removeStaleViews(int first, int last) {
        synchronized (this) {
            SparseArray<SparseArray<BlocksView.ViewHolder>> cachedType = getCachedViews();
            for (int i = 0; i < cachedType.size(); i++) {
                int type = cachedType.keyAt(i);
                SparseArray<BlocksView.ViewHolder> sparseArray = cachedType.valueAt(i);
                // Walks back to front so removeAt only shifts entries already checked.
                for (int j = sparseArray.size() - 1; j >= 0; j--) {
                    int idx = sparseArray.keyAt(j);
                    BlocksView.ViewHolder holder = sparseArray.valueAt(j);
                    if (holder != null && (idx >= this.blocksView.getAdapter().getCount() || type == -1 || type != this.blocksView.getAdapter().getItemViewType(idx) || idx < first || idx > last || (idx >= this.blocksView.getFirstAttachedPosition() && idx <= this.blocksView.getLastAttachedPosition()))) {
                        this.blocksView.releaseView(holder.itemView, false);
                        sparseArray.removeAt(j);
                    }
                }
            }
        }
    }
}
