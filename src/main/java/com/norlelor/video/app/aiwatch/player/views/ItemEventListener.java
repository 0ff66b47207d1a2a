/*
 * Callback for list rows that reports focus changes, clicks and selection, each with the item and
 * an integer source chosen by the caller.
 */
package com.norlelor.video.app.aiwatch.player.views;

import com.norlelor.video.albumlist4.widget.RecyclerView;

public interface ItemEventListener {

    void onItemFocusChanged(RecyclerView.ViewHolder viewHolder, boolean hasFocus, Object item,
                            int source);

    void onItemClick(RecyclerView.ViewHolder viewHolder, Object item, int source);

    void onItemSelected(Object item, int source, boolean needFocus);
}
