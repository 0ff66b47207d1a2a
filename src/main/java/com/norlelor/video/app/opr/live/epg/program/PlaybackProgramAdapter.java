/*
 * Binds program entries from the inherited dataList into PlaybackProgramItemView rows. Each row is
 * inflated from the playback item layout, and a row is cleared instead of bound when the list is
 * empty or the entry at its position is null.
 */
package com.norlelor.video.app.opr.live.epg.program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.player.controller.ChannelViewHolder;
import com.norlelor.video.app.opr.live.player.controller.program.ProgramAdapterBase;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.sccngitv.rzd.R;

public class PlaybackProgramAdapter extends ProgramAdapterBase {

    public PlaybackProgramAdapter(Context context) {
        super(context);

        logTag = "Live/UI/PlaybackProgramAdapter";
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the inflater ignores the layout_ attributes of the layout's root
        // element.
        View view = LayoutInflater.from(context).inflate(getItemLayoutId(), null);

        return new ChannelViewHolder(view);
    }

    @Override
    protected void updateItem(ChannelViewHolder holder, int position) {
        // Rows are reused, so an empty list or a null entry must clear the old text. Otherwise the
        // row would keep showing the last program bound to it.
        if (ListUtils.isEmpty(dataList)) {
            ((PlaybackProgramItemView) holder.itemView).clearItem();
        } else {
            LiveProgramModel data = dataList.get(position);
            if (data == null) {
                ((PlaybackProgramItemView) holder.itemView).clearItem();
            } else {
                ((PlaybackProgramItemView) holder.itemView).setData(data);
            }
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.a_oprlive_playback_program_item_view;
    }
}
