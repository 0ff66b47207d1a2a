/*
 * Tracks barrage holders for one IQBarrageView. It keeps a list of the holders on screen and, per
 * view type, weakly held holders taken off screen and ready for reuse. Recycling moves a holder
 * from the first to the second, and a lookup empties its type's list.
 */
package com.norlelor.video.core.uicomponent.barrage;

import android.util.SparseArray;

import com.norlelor.video.widget.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ViewHolderCache {
    /**
     * Weak references let the garbage collector reclaim idle holders, so a lookup may find none.
     */
    final SparseArray<List<WeakReference<BarrageAdapter.ViewHolder>>> cacheByType = new SparseArray<>();
    final LinkedList<BarrageAdapter.ViewHolder> attachedHolders = new LinkedList<>();

    public ViewHolderCache() {
    }

    public void addToAttached(BarrageAdapter.ViewHolder holder) {
        this.attachedHolders.add(holder);
    }

    public void clear() {
        this.attachedHolders.clear();
        this.cacheByType.clear();
    }

    public LinkedList<BarrageAdapter.ViewHolder> getAttachedHolders() {
        return this.attachedHolders;
    }

    /**
     * With [A, cleared, B] for a type, the result is B and the list becomes empty, so A is not
     * reused. Returns null when no live holder remains.
     */
    public BarrageAdapter.ViewHolder getCachedHolder(int viewType) {
        BarrageAdapter.ViewHolder holder = null;
        List<WeakReference<BarrageAdapter.ViewHolder>> cacheList = this.cacheByType.get(viewType);
        if (cacheList != null && cacheList.size() > 0) {
            Iterator<WeakReference<BarrageAdapter.ViewHolder>> iterator = cacheList.iterator();

            // Drains the whole list for this type and keeps the last holder still alive
            while(iterator.hasNext()) {
                WeakReference<BarrageAdapter.ViewHolder> reference = iterator.next();
                if (reference != null && reference.get() != null) {
                    holder = reference.get();
                }

                iterator.remove();
            }
        }

        LogUtils.d("IQBarrage/Cache", new Object[]{"getViewHolder from cache : holder = ", holder});
        return holder;
    }

    public void recycleHolder(BarrageAdapter.ViewHolder holder) {
        // Removal uses equals, which ViewHolder does not override, so it matches by identity.
        this.attachedHolders.remove(holder);
        // The type must be set before recycling; getViewHolder does this.
        List<WeakReference<BarrageAdapter.ViewHolder>> cacheList = this.cacheByType.get(holder.getItemViewType());
        if (cacheList == null) {
            cacheList = new LinkedList<>();
            cacheList.add(new WeakReference<>(holder));
            this.cacheByType.put(holder.getItemViewType(), cacheList);
        } else {
            cacheList.add(new WeakReference<>(holder));
        }

    }
}
