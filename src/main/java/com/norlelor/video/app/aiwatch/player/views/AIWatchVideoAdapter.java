/*
 * Adapter for a list of IAIWatchVideo rows that shows each video's display title and marks the row
 * at playingIndex as selected and playing. Items can be inserted or removed in place. Only addItem
 * and setPlayingIndex notify the list, so after addVideos or deleteItems the caller has to refresh
 * it. The last three rows are made unfocusable on every bind.
 */
package com.norlelor.video.app.aiwatch.player.views;

import android.content.Context;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.share.player.module.aiwatch.AIWatchUtils;

import java.util.List;

public class AIWatchVideoAdapter extends AbsAIWatchStationAdapter<IAIWatchVideo> {

    private String tag2 = "Player/Ui/AIWatchVideoAdapter@" + Integer
            .toHexString(this.hashCode());
    /**
     * -1 means no row is playing.
     */
    private int playingIndex = -1;

    public AIWatchVideoAdapter(Context context, boolean fullScreen) {
        super(context, fullScreen);
    }

    @Override
    protected AIWatchBaseListViewItem createItemView() {
        return new AIWatchVideoListViewItem(context, fullScreen);
    }

    @Override
    protected void bindItem(ViewHolder holder, int position) {
        LogUtils.d(tag2, "updateData() position=", position,
                "; mPlayingIndex=", playingIndex,
                "; mList.size = ", items.size());
        // Overrides the base class, which makes every row focusable before calling bindItem.
        // Example: with 10 items, rows 7, 8 and 9 cannot take focus; with 3 or fewer items, none
        // can.
        if (position >= items.size() - 3) {
            holder.itemView.setFocusable(false);
        } else {
            holder.itemView.setFocusable(true);
        }
        IAIWatchVideo video = items.get(position);
        String label = AIWatchUtils.getDisplayTitle(video);

        ((AIWatchVideoListViewItem) holder.itemView)
                .setLabelInfo(label);
        // The selected and playing states are both tied to playingIndex and are reset on rows that
        // do not match, because row views are reused for other positions.
        if (position == playingIndex) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        if (position == playingIndex) {
            ((AIWatchVideoListViewItem) holder.itemView)
                    .setPlaying(true);
        } else {
            ((AIWatchVideoListViewItem) holder.itemView)
                    .setPlaying(false);
        }
    }

    /**
     * Inserts without notifying the list; index must be between 0 and the current size.
     */
    public void addVideos(int index, List<IAIWatchVideo> videoList) {
        LogUtils.d(tag2, "addAll() position = ", index, "; programmeList.size()=",
                videoList.size(), "; mList.size()=", items.size());
        items.addAll(index, videoList);
    }

    public void addItem(int index, IAIWatchVideo video) {
        LogUtils.d(tag2, "addItem() index=", index,
                "; video =", video);
        items.add(index, video);
        notifyDataSetAdd(index, 1, true);
    }

    public void deleteItems(int startIndex, int endIndex) {
        LogUtils.d(tag2, "deleteItems() startIndex=", startIndex,
                "; endIndex =", endIndex,
                "; mList.size() = ", items.size());
        // Removes rows from startIndex up to but not including endIndex, and only when both
        // indexes lie inside the list; equal indexes remove nothing. Example: with size 10, (2, 5)
        // removes rows 2, 3 and 4. No notification is sent.
        if (startIndex >= 0 && startIndex <= items.size() - 1 && endIndex >= startIndex
                && endIndex <= items.size() - 1) {
            items.subList(startIndex, endIndex).clear();
        }
    }

    public void setPlayingIndex(int playingIndex) {
        LogUtils.d(tag2, "setPlayingIndex() mPlayingIndex=", playingIndex);
        this.playingIndex = playingIndex;
        notifyDataSetUpdate();
    }
}
