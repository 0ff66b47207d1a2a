/*
 * Drives how search grid items look and release their resources. A focused item zooms by the scale
 * its adapter gives for its view type, and a detached item has its bitmap and data released
 * through the adapter. The adapter comes from the weak holder, so both actions are skipped when
 * get() returns null.
 */
package com.norlelor.video.app.epg.ui.search.grid;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.ui.search.adapter.SearchGridAdapter;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.utils.AnimationUtil;

public class ItemListener extends BaseGridListener<SearchGridAdapter> {
    public ItemListener(SearchGridAdapter referent) {
        super(referent);
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
        super.onItemFocusChanged(parent, holder, hasFocus);
        BlocksView.Adapter adapter = get();
        if (adapter != null) {
            // The cast is needed because the value is held as a plain BlocksView.Adapter.
            SearchGridAdapter sga = (SearchGridAdapter) adapter;
            float scale = sga.getItemScale(holder.getItemViewType());
            AnimationUtil.zoomAnimation(holder.itemView, hasFocus, scale, 300);
        }
    }

    @Override
    public void onItemDetached(ViewGroup parent, BlocksView.ViewHolder holder) {
        super.onItemDetached(parent, holder);
        SearchGridAdapter adapter = get();
        if (adapter != null) {
            // Runs when the grid detaches an item view, so the adapter frees that view's image and
            // data.
            adapter.recycleBitmap(holder.itemView);
            adapter.releaseData(holder.itemView);
        }
    }

    @Override
    public View onFocusSearch(ViewGroup parent, View focusView, View focusTo, int direction) {
        return super.onFocusSearch(parent, focusView, focusTo, direction);
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder holder, View child, int direction) {
        super.onMoveToTheBorder(parent, holder, child, direction);
    }


}
