/*
 * Adds one trailing loading slot after all data items while loadingShown is true. View type -999
 * is reserved for that slot, and data positions use their block id from getBlockIndex as view
 * type. getCount, getItemViewType and getBlockLayouts all include the slot, whose layout is a
 * ListLayout of one item in one row. showLoading only flips the flag, and hideLoading also
 * notifies the removal.
 */
package com.norlelor.video.app.epg.ui.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.sccngitv.rzd.R;

import java.util.List;

public class LoadingAdapter<T> extends BaseBlocksAdapter<T>{

    /**
     * Layout appended after every data block while loading is shown.
     */
    protected final BlockLayout loadingLayout;
    protected boolean loadingShown = false;

    public LoadingAdapter(Context context) {
        super(context);
        logTag = "BaseLoadingAdapter";
        loadingLayout = new ListLayout();
        loadingLayout.setItemCount(1);
        loadingLayout.setNumRows(1);
    }

    @Override
    public int getAdapterPosition(int position) {
        if(position >= getDataCount()) {
            return super.getAdapterPosition(getDataCount()) + 1;
        }
        return super.getAdapterPosition(position);
    }

    @Override
    public final List<BlockLayout> getBlockLayouts() {
        List<BlockLayout> layouts = super.getBlockLayouts();
        if (loadingShown) {
            layouts.add(loadingLayout);
        }
        return layouts;
    }

    @Override
    public final int getCount() {
        if(!loadingShown) {
            return getDataCount();
        }

        return getDataCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // The slot is always the last position, so it is checked before getBlockIndex, which would
        // return -1 there.
        if(loadingShown && position == getCount() - 1) {
            return -999;
        }

        int viewType = getBlockIndex(position);
        // A block registered under id -999 would be indistinguishable from the loading slot, so it
        // is rejected here.
        if (viewType == -999) {
            throw new IllegalStateException("Item view type can not be -999, because it has been used as loading.");
        }
        return viewType;
    }

    @Override
    public boolean isFocusable(int position) {
        //Never focus on loading
        if(getItemViewType(position) == -999) {
            return false;
        }
        return super.isFocusable(position);
    }

    @Override
    public BlocksView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The progress bar starts at creation time, not at bind time. Any other view type yields
        // null, for a subclass to handle.
        if(viewType == -999) {
            View loadingView = inflater.inflate(R.layout.share_albumlist5_loading, parent,false);
            ProgressBarGlobal progressBar = (ProgressBarGlobal) loadingView.findViewById(R.id.progress_bar);
            progressBar.init(1);
            progressBar.start();
            return new BaseViewHolder(loadingView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BlocksView.ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Only the loading holder is changed here. It spans the full width and takes its height
        // from getLoadingHeight.
        if(holder.getItemViewType() == -999){
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setFocusable(false);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = getLoadingHeight();
        }
    }

    /**
     * Indicate whether or not the loading is visible.
     *
     */
    public final boolean isShowLoading() {
        return loadingShown;
    }

    /**
     * Show or hide loading.
     *
     * @param show true to shown it, otherwise hide it.
     */
    public final void showLoading(boolean show) {
        // Sets the flag only. No notification is sent, so the caller must refresh the view.
        loadingShown = show;
    }

    /**
     * Hide the loading.
     */
    public final void hideLoading() {
        int pos = getLastPosition();
        // Removal is notified only if the slot was actually showing.
        if (isShowLoading()) {
            notifyDataSetRemoved(pos);
        }
        loadingShown = false;
    }


    /**
     * Return the height for the loading.
     * If it will be determined by its content, it returns LayoutParams.WRAP_CONTENT.
     */
    protected int getLoadingHeight() {
        // Subclasses override this to give the loading slot a fixed height.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
