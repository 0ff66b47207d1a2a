/*
 * Maps one flat, position-indexed list onto several sub-block adapters held in blockAdapters,
 * keyed by block id. SparseArray iterates keys in ascending order, so blocks are concatenated in
 * id order. Every position query walks the blocks in that order, subtracting each block's item
 * count until the position falls inside one block. Incoming data is a SparseArray of lists keyed
 * by the same ids, and a list is used only when a block adapter is already registered under its
 * id. This class never puts anything into blockAdapters itself.
 */
package com.norlelor.video.app.epg.ui.search.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.norlelor.video.app.epg.ui.search.grid2.SearchBlock;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.BlocksView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter class to support adapt sub block adapter
 *
 */

public abstract class BaseBlocksAdapter<T> extends BlocksView.Adapter<BlocksView.ViewHolder>{

    protected String logTag = "BaseBlocksAdapter";
    /**
     * Block id to sub-adapter. The ascending key order defines where each block's items start in
     * the flat position space.
     */
    protected final SparseArray<SearchBlock<T, ? extends BlockLayout>> blockAdapters;
    protected final Context context;
    protected final LayoutInflater inflater;

    public BaseBlocksAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        blockAdapters = new SparseArray<>();
    }

    /**
     * Adds each list to its block's existing items. Ids with no registered block are dropped
     * silently. A null argument returns without notifying, but otherwise notifyDataSetAdd runs
     * even if no id matched.
     */
    public void appendData(SparseArray<List<T>> dataList) {
        if (dataList == null) {
            return;
        }
        int keyLength = dataList.size();
        for(int i = 0; i < keyLength; i++) {
            int id = dataList.keyAt(i);
            SearchBlock<T, ? extends BlockLayout> adapter = blockAdapters.get(id);
            if(adapter != null) {
                adapter.addItems(dataList.get(id));
            }
        }
        notifyDataSetAdd();
    }

    public SearchBlock<T, ? extends BlockLayout> getBlockAdapter(int blockId) {
        return blockAdapters.get(blockId);
    }

    /**
     * Empties every block but keeps it registered, so later setData or appendData calls still find
     * it.
     */
    public void clearData() {
        for(int i = 0; i < blockAdapters.size(); i++) {
            int id = blockAdapters.keyAt(i);
            SearchBlock<T, ? extends BlockLayout> adapter = blockAdapters.get(id);
            if(adapter != null) {
                adapter.setItems(null);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Blocks with zero items are left out, so the returned layouts can be fewer than the
     * registered blocks, still in key order.
     */
    public List<BlockLayout> getBlockLayouts() {
        List<BlockLayout> layouts = new ArrayList<>();
        for (int i = 0; i < blockAdapters.size(); i++) {
            int id = blockAdapters.keyAt(i);
            SearchBlock<T, ? extends BlockLayout> adapter = blockAdapters.get(id);
            if (adapter != null && adapter.getItemCount() > 0) {
                layouts.add(adapter.getLayout());
            }
        }
        return layouts;
    }

    /**
     * Sums rows (getRowCount), not items. getDataCount is the item total.
     */
    public int getTotalCount() {
        int totalCount = 0;
        for (int i = 0; i < blockAdapters.size(); i++) {
            int id = blockAdapters.keyAt(i);
            SearchBlock<T, ? extends BlockLayout> adapter = blockAdapters.get(id);
            if (adapter != null) {
                totalCount += adapter.getRowCount();
            }
        }
        return totalCount;
    }

    /**
     * Converts a flat item position into a row-based index. It adds the row counts of all earlier
     * blocks, then the containing block's getBlockIndex for the local offset. Example: block A
     * holds 5 items in 2 rows and position is 7. A is skipped (7 >= 5), giving rows = 2 and remain
     * = 2, and the result is 2 + B.getBlockIndex(2). A negative or past-the-end position gives -1.
     */
    public int getAdapterPosition(int position) {
        int blocksRowCount = 0;
        int remainItemCount = position;
        for (int i = 0; i < blockAdapters.size() && remainItemCount >= 0; i++) {
            int id = blockAdapters.keyAt(i);
            SearchBlock<T, ? extends BlockLayout> adapter = blockAdapters.get(id);
            if (adapter != null) {
                int itemCount = adapter.getItemCount();
                if (remainItemCount < itemCount) {
                    blocksRowCount += adapter.getBlockIndex(remainItemCount);
                    return blocksRowCount;
                } else {
                    blocksRowCount += adapter.getRowCount();
                    remainItemCount -= itemCount;
                }
            }
        }
        return -1;
    }

    public int getDataCount() {
        int totalCount = 0;
        for (int i = 0; i < blockAdapters.size(); i++) {
            int id = blockAdapters.keyAt(i);
            SearchBlock<T, ? extends BlockLayout> adapter = blockAdapters.get(id);
            if (adapter != null) {
                totalCount += adapter.getItemCount();
            }
        }
        return totalCount;
    }

    /**
     * Same walk as getAdapterPosition, but returns the block's own item at the local offset. It
     * returns null when out of range.
     */
    public T getItem(int position) {
        int remainIndex = position;
        for (int i = 0; i < blockAdapters.size() && remainIndex >= 0; i++) {
            int id = blockAdapters.keyAt(i);
            SearchBlock<T, ? extends BlockLayout> adapter = blockAdapters.get(id);
            if (adapter != null) {
                int count = adapter.getItemCount();
                if (remainIndex < count) {
                    return adapter.getItem(remainIndex);
                } else {
                    remainIndex -= count;
                }
            }
        }
        return null;
    }

    /**
     * Returns the containing block's getColumnIndex for the local offset, or -1 when out of range.
     */
    public int getBlockItemPosition(int position){
        int remainIndex = position;
        for (int i = 0; i < blockAdapters.size() && remainIndex >= 0; i++) {
            int id = blockAdapters.keyAt(i);
            SearchBlock<T, ? extends BlockLayout> adapter = blockAdapters.get(id);
            if (adapter != null) {
                int count = adapter.getItemCount();
                if (remainIndex < count) {
                    return adapter.getColumnIndex(remainIndex);
                } else {
                    remainIndex -= count;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the block id, not its ordinal; LoadingAdapter uses it as the item view type. A null
     * block counts as zero items. This loop has no remainIndex >= 0 guard, so a negative position
     * returns the first key.
     */
    public int getBlockIndex(int position) {
        int remainIndex = position;
        for (int i = 0; i < blockAdapters.size(); i++) {
            int id = blockAdapters.keyAt(i);
            SearchBlock<T, ? extends BlockLayout> adapter = blockAdapters.get(id);
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (remainIndex < count) {
                return id;
            } else {
                remainIndex -= count;
            }
        }
        return -1;
    }

    /**
     * 
     * @return The position of first focusable item, if no found, return -1.
     */
    public int getFirstFocusablePosition() {
        // getCount and isFocusable can be overridden. In LoadingAdapter the count includes the
        // loading slot, which always reports not focusable.
        int size = getCount();
        for (int i = 0; i < size; i++) {
            if (isFocusable(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces all data, as opposed to appendData.
     */
    public void setData(SparseArray<List<T>> dataList) {
        updateData(dataList, false);
    }

    /**
     * With append false, a null or empty map clears every block. Otherwise each registered block
     * receives dataList.get(id), which is null for ids the map lacks, so those blocks are emptied
     * as well.
     */
    public void updateData(SparseArray<List<T>> dataList, boolean append) {
        if (append) {
            appendData(dataList);
            return;
        }

        if (dataList == null || dataList.size() == 0) {
            clearData();
            return;
        }

        for(int i = 0; i < blockAdapters.size(); i++) {
            int id = blockAdapters.keyAt(i);
            SearchBlock<T, ? extends BlockLayout> adapter = blockAdapters.get(id);
            if(adapter != null) {
                adapter.setItems(dataList.get(id));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Plain holder used for the loading view and as the base of ImageTags.ItemViewHolder.
     */
    public static class BaseViewHolder extends BlocksView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
