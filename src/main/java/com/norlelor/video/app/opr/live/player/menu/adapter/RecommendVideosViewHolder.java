/*
 * Wraps a single RecommendVideosItemView as a RecyclerView row; the constructor's parameter type
 * admits only that item view.
 */
package com.norlelor.video.app.opr.live.player.menu.adapter;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.player.menu.item.RecommendVideosItemView;

public class RecommendVideosViewHolder extends RecyclerView.ViewHolder {
    public RecommendVideosViewHolder(RecommendVideosItemView itemView) {
        super(itemView);
    }
}
