/*
 * Supplies the rows of the date list. It keeps its own copy of the dates and the index of the one
 * row drawn in the spread style. It inflates the date item layout for each holder. On bind it
 * pushes the date into the item view and picks the spread or normal style. Neither setDates nor
 * setSpreadPosition refreshes the list, so callers must notify the adapter or set it again
 * afterwards.
 */
package com.norlelor.video.app.opr.live.player.controller.date;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.player.controller.ChannelViewHolder;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class LivePlayDateAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
    protected String tag = "Live/UI/LivePlayDateAdapter";

    private final List<LivePlayDate> dates;
    /**
     * Index of the row drawn in the spread style. The value -1 matches no row, so every bound row
     * gets the normal style.
     */
    private int spreadPosition = -1;
    private Context context;


    public LivePlayDateAdapter(Context context) {
        this.dates = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.dates.size();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new ChannelViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(), null));
    }


    @Override
    public void onBindViewHolder(ChannelViewHolder viewHolder, int position) {
        if (viewHolder != null && viewHolder.itemView != null) {
            // Each bound row is made focusable so the list's focus handling can reach it.
            viewHolder.itemView.setFocusable(true);
            bindItem(viewHolder, position);
        } else {
            LogUtils.e(tag, "onBindViewHolder holder is null !");
        }
    }


    private void bindItem(ChannelViewHolder holder, int position) {
        // Positions at or past the list size are skipped, and the recycled view keeps whatever it
        // showed before.
        if (this.dates.size() > position) {
            ((LivePlayDateItemView) holder.itemView).setData(dates.get(position));
            if (position == spreadPosition) {
                ((LivePlayDateItemView) holder.itemView).showSpreadStyle();
            } else {
                ((LivePlayDateItemView) holder.itemView).showNormalStyle();
            }
        }

    }

    /**
     * A null list is logged and ignored, and the previous dates stay. Otherwise the contents are
     * copied into this adapter's own list, so later changes to the caller's list are not seen
     * here.
     */
    public void setDates(List<LivePlayDate> dateList) {
        if (dateList == null) {
            LogUtils.e(tag, "setPlayDateList, liveCategories is null!");
        } else {
            dates.clear();
            dates.addAll(dateList);
        }
    }

    public void setSpreadPosition(int position) {
        this.spreadPosition = position;
    }

    protected int getItemLayoutId() {
        return R.layout.a_oprlive_player_play_date_item_view;
    }

}
