/*
 * Binds AIWatchStation names into AIWatchStationListViewItem rows and styles each row from three
 * values held by the owning panel: the playing index, the selected index and the highlight flag.
 * Each setter stores its value and then calls notifyDataSetUpdate, so the visible rows are bound
 * again with the new state. Rows come from createItemView and are filled by bindItem.
 */
package com.norlelor.video.app.aiwatch.player.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.utils.FontManager;

public class AIWatchStationAdapter extends AbsAIWatchStationAdapter<AIWatchStation> {
    /**
     * A value of 1 switches labels to the serif typeface from FontManager; the panel creates this
     * adapter with 1.
     */
    private int fontType;
    private boolean highLight = false;
    private String logTag = ("Player/Ui/AIWatchStationAdapter@" + Integer.toHexString(hashCode()));
    /**
     * Both indices use -1 for "no row", which never equals a bound position because positions
     * start at 0.
     */
    private int playingIndex = -1;
    private int selectIndex = -1;

    public AIWatchStationAdapter(Context context, boolean isFullScreen, int fontType) {
        super(context, isFullScreen);
        this.fontType = fontType;
    }

    @Override // com.norlelor.video.app.aiwatch.player.views.AbsAIWatchStationAdapter
    protected AIWatchBaseListViewItem createItemView() {
        return new AIWatchStationListViewItem(this.context, this.fullScreen);
    }

    @Override // com.norlelor.video.app.aiwatch.player.views.AbsAIWatchStationAdapter
    protected void bindItem(ViewHolder holder, int position) {
        LogUtils.d(this.logTag, "updateData() position=", Integer.valueOf(position), "; mPlayingIndex = ", Integer.valueOf(this.playingIndex), "; mSelectIndex=", Integer.valueOf(this.selectIndex), "; isHighLight=", Boolean.valueOf(this.highLight));
        holder.itemView.setFocusable(true);
        // A position past the end of items, or a null list, leaves the view as it was apart from
        // being focusable.
        if (this.items != null && this.items.size() > position) {
            String itemText = this.items.get(position).getName();
            // The playing item shows a shorter label to leave room for the playing icon
            if (position == this.playingIndex) {
                if (!TextUtils.isEmpty(itemText) && itemText.length() > 4) {
                    itemText = itemText.substring(0, 3) + "...";
                }
            } else if (!TextUtils.isEmpty(itemText) && itemText.length() > 5) {
                itemText = itemText.substring(0, 4) + "...";
            }
            ((AIWatchStationListViewItem) holder.itemView).setLabelInfo(itemText);
            if (this.fontType == 1) {
                Typeface typeface = FontManager.getInstance().getSerifTypeface();
                // When no serif typeface is available, the row keeps whatever typeface it already
                // had.
                if (typeface != null) {
                    ((AIWatchStationListViewItem) holder.itemView).setTypeface(typeface);
                }
            }
            // Selected, colour and playing state are each set both ways on every bind, so a view
            // reused from another position does not keep that position's look.
            if (position == this.selectIndex) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
            if (this.highLight) {
                ((AIWatchStationListViewItem) holder.itemView).setHighLightColor();
            } else {
                ((AIWatchStationListViewItem) holder.itemView).setNormalColor();
            }
            if (position == this.playingIndex) {
                ((AIWatchStationListViewItem) holder.itemView).setPlaying(true);
            } else {
                ((AIWatchStationListViewItem) holder.itemView).setPlaying(false);
            }
        }
    }

    /**
     * Highlight applies to every row at once, and the panel turns it on while the station list has
     * focus.
     */
    public void setHighLight(boolean isHighLight) {
        this.highLight = isHighLight;
        notifyDataSetUpdate();
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
        notifyDataSetUpdate();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetUpdate();
    }
}
