/*
 * Reacts to focus and clicks in the category list: a newly focused row becomes the selected
 * category, the shared subcategory follows it and a listener is told when the selection moved.
 * Clicking a category moves focus to the view found to its right and sends a click pingback, and a
 * pingback flagged as pending is sent once when a category row loses focus.
 */
package com.norlelor.video.app.opr.live.epg.news.policy;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.epg.news.CategoryAdapter;
import com.norlelor.video.app.opr.live.epg.news.LiveListView;
import com.norlelor.video.app.opr.live.epg.news.listener.DataChangeListener;
import com.norlelor.video.app.opr.live.pingback.AiLivePingback;
import com.norlelor.video.lib.share.utils.AnimationUtil;

public class CategoryPolicy extends AINewsView {
    private DataChangeListener dataChangeListener;
    /**
     * Set from outside; reportIfPending clears it after one send.
     */
    private boolean pingbackPending = false;

    /**
     * Reports whatever position and category are selected at the time of the call.
     */
    private void sendCategoryClick(CategoryAdapter categoryAdapter) {
        AiLivePingback.createCategoryClick(categoryAdapter.getSelectedPosition(),
                categoryAdapter.getSelectedCategory().getName()).send();
    }

    public void reportIfPending(CategoryAdapter categoryAdapter) {
        if (pingbackPending) {
            sendCategoryClick(categoryAdapter);
            pingbackPending = false;
        }
    }

    @Override
    public void onFocusLost(ViewGroup parent, RecyclerView.ViewHolder viewHolder) {
        super.onFocusLost(parent, viewHolder);
        // Leaving the list turns dark mode off without refreshing the adapter.
        CategoryAdapter adapter = (CategoryAdapter) ((LiveListView) parent).getAdapter();
        adapter.setDarkMode(false);
    }

    @Override
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder viewHolder) {
        CategoryAdapter adapter = (CategoryAdapter) ((LiveListView) parent).getAdapter();
        if (adapter != null) {
            // If focusSearch finds nothing to the right, focus stays put and the pingback is still
            // sent.
            View nextFocused = viewHolder.itemView.focusSearch(View.FOCUS_RIGHT);
            if (nextFocused != null) {
                nextFocused.requestFocus();
            }

            sendCategoryClick(adapter);
        }
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder viewHolder,
                                   boolean hasFocused) {
        super.onItemFocusChanged(parent, viewHolder, hasFocused);

        CategoryAdapter adapter = (CategoryAdapter) ((LiveListView) parent).getAdapter();
        CategoryAdapter.CategoryViewHolder holder = (CategoryAdapter.CategoryViewHolder) viewHolder;
        // Read before setSelectedPosition below, so it holds the previous selection; for example
        // moving from row 2 to row 3 fires onDataChanged(1, 3), while refocusing row 3 fires
        // nothing.
        int focusedPosition = adapter.getSelectedPosition();
        adapter.getSelectionManager().updateFocusTime();

        if (adapter != null) {
            AnimationUtil.zoomAnimation(holder.itemView, hasFocused, 1.05F, 300);

            if (hasFocused) {
                int position = holder.getLayoutPosition();
                if (dataChangeListener != null && focusedPosition != position) {
                    dataChangeListener.onDataChanged(1, holder.getLayoutPosition());
                }

                adapter.setSelectedPosition(holder.getLayoutPosition());
                // Looked up after the new position is stored, so the subcategory matches the row
                // just focused.
                adapter.getSelectionManager().selectSubCategory(adapter.getSelectedCategory());
                onCategoryFocused(adapter);
                adapter.setDarkMode(true);
            } else {
                // Focus leaving a row is where a pending pingback goes out.
                reportIfPending(adapter);
            }

            adapter.notifyDataSetUpdate();
        }
    }

    private void onCategoryFocused(CategoryAdapter categoryAdapter) {
    }

    public DataChangeListener getDataChangeListener() {
        return this.dataChangeListener;
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public void setPingbackPending(boolean pingbackPending) {
        this.pingbackPending = pingbackPending;
    }
}
