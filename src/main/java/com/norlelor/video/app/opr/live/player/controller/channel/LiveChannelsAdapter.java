/*
 * Adapter for a list of live channels. Each row takes its name and number from the channel list,
 * and its current program name from a detail list at the same position. The row whose position
 * equals the stored playing index is marked as playing. setChannelModels replaces the channels and
 * drops old details. updateCurrentPrograms replaces the details and calls notifyDataSetUpdate.
 * setPlayingIndex only stores the index, so rows show it the next time they are bound.
 */
package com.norlelor.video.app.opr.live.player.controller.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.data.model.LiveChannelDetail;
import com.norlelor.video.app.opr.live.player.controller.ChannelViewHolder;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelsAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
    private static final String TAG = "Live/LiveChannelsAdapter";

    private Context context;
    /**
     * Drives getCount, so only these positions are bound; the detail list may be shorter or empty.
     */
    private final List<LiveChannelModel> channelModels = new ArrayList();
    private List<LiveChannelDetail> channelDetails = new ArrayList();
    /**
     * Starts at -1, which matches no position because positions start at 0, so no row is marked
     * until an index is set.
     */
    private int playingIndex = -1;

    public LiveChannelsAdapter(Context context) {
        this.context = context;
    }

    private void markPlaying(ChannelViewHolder viewHolder) {
        ((LiveChannelsItemView) viewHolder.itemView).setPlaying(true);
    }

    private void markNotPlaying(ChannelViewHolder viewHolder) {
        ((LiveChannelsItemView) viewHolder.itemView).setPlaying(false);
    }

    /**
     * Each list is checked against i separately, so a row past the end of a list keeps whatever
     * text its view already showed for that field.
     */
    private void bindChannel(ChannelViewHolder viewHolder, int i) {
        String name;
        String number;
        LiveChannelsItemView liveChannelsItemView = (LiveChannelsItemView) viewHolder.itemView;
        if (this.channelModels.size() > i) {
            LiveChannelModel liveChannelModel = this.channelModels.get(i);
            // A null model still gets a call with empty name and number, which clears text left
            // from a reused view.
            if (liveChannelModel == null) {
                name = "";
                number = name;
            } else {
                name = liveChannelModel.getName();
                number = liveChannelModel.getNumber();
            }
            liveChannelsItemView.setChannelNameAndNumber(name, number);
        }
        // Details are matched purely by position, so they must be in the same order as
        // channelModels for a row to show its own program.
        if (this.channelDetails != null && this.channelDetails.size() > i) {
            liveChannelsItemView.setCurProgramName(this.channelDetails.get(i) != null ? this.channelDetails.get(i).getCurrentProgramName() : "");
        }
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder viewHolder, int i) {
        if (viewHolder == null || viewHolder.itemView == null) {
            LogUtils.e(TAG, "onBindViewHolder holder is null !");
            return;
        }
        viewHolder.itemView.setFocusable(true);
        bindChannel(viewHolder, i);
        // Both branches set the flag on every bind, because a reused view would otherwise keep the
        // playing mark of the row it showed before.
        if (i == this.playingIndex) {
            markPlaying(viewHolder);
        } else {
            markNotPlaying(viewHolder);
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent view group.
        return new ChannelViewHolder(LayoutInflater.from(this.context).inflate(R.layout.a_oprlive_player_channels_item_view, null));
    }

    @Override
    public int getCount() {
        return this.channelModels.size();
    }

    public void setChannelModels(List<LiveChannelModel> list) {
        this.channelModels.clear();
        if (list == null) {
            LogUtils.e(TAG, "setData: channelModels is null!");
            return;
        }
        this.channelModels.addAll(list);
        // Old program names belong to the old positions, so they are dropped until
        // updateCurrentPrograms supplies details for the new list.
        this.channelDetails.clear();
    }

    public void setPlayingIndex(int i) {
        this.playingIndex = i;
    }

    public void updateCurrentPrograms(List<LiveChannelDetail> list) {
        this.channelDetails.clear();
        if (list == null) {
            LogUtils.e(TAG, "updateCurrentPrograms: channelDetails is null!");
        } else {
            this.channelDetails.addAll(list);
        }
        // Program names reach rows only through this update call; setChannelModels and
        // setPlayingIndex make none.
        notifyDataSetUpdate();
    }
}
