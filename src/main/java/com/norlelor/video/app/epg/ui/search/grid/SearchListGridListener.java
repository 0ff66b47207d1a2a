/*
 * Handles focus for the items of a SearchResultAdapter2 grid. On each focus change, the adapter is
 * told through updateSuggestFocus and the item zooms by the scale for its view type. On gaining
 * focus, the item's layout position becomes the selected position. The other callbacks keep the
 * base behaviour, including the shake at the grid's edge.
 */
package com.norlelor.video.app.epg.ui.search.grid;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.ui.search.adapter.SearchResultAdapter2;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.utils.AnimationUtil;

public class SearchListGridListener extends BaseGridListener<SearchResultAdapter2> {
    public SearchListGridListener(SearchResultAdapter2 referent) {
        super(referent);
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
        super.onItemFocusChanged(parent, holder, hasFocus);
        SearchResultAdapter2 adapter = get();
        if (adapter != null) {
            int type = holder.getItemViewType();
            adapter.updateSuggestFocus(holder, hasFocus);
            float scale = adapter.getFocusScale(type);
            AnimationUtil.zoomAnimation(holder.itemView, hasFocus, scale, 300);
            if (hasFocus) {
                // Only gaining focus moves the selection, so losing focus keeps the last selected
                // position. The update is signalled right after the new position is set.
                adapter.setSelectedPosition(holder.getLayoutPosition());
                adapter.notifyDataSetUpdate();
            }
        }
    }

    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder holder) {
        super.onFocusLost(parent, holder);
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
