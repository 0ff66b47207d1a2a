/*
 * Receives list item clicks, item focus changes and focus loss, each reported with only the item's
 * view holder.
 */
package com.norlelor.video.app.opr.live.player.controller;

import com.norlelor.video.albumlist4.widget.RecyclerView;

public interface ListItemListener {
    
    public void onItemClick(RecyclerView.ViewHolder viewHolder);
    
    public void onItemFocusChanged(RecyclerView.ViewHolder viewHolder, boolean hasFocus);

    public void onFocusLost(RecyclerView.ViewHolder holder);
}
