/*
 * Plain RecyclerView view holder that only wraps the given item view and adds no state or binding.
 */
package com.norlelor.video.app.opr.live.player.controller;

import android.view.View;

import com.norlelor.video.albumlist4.widget.RecyclerView;

public class ChannelViewHolder extends RecyclerView.ViewHolder {

    public ChannelViewHolder(View itemView) {
        super(itemView);
    }
}
