/*
 * Shows LiveProgramModel entries as LiveProgramItemView rows in a RecyclerView. setData replaces
 * the adapter's own list and refreshes every row. onBindViewHolder makes the row focusable and
 * passes it to updateItem. updateItem fills the view from the model at that position, or clears it
 * when the list is empty or the entry is null. Subclasses can change the row layout through
 * getItemLayoutId, but the layout's root must be a LiveProgramItemView because the adapter casts
 * it.
 */
package com.norlelor.video.app.opr.live.player.controller.program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.player.controller.ChannelViewHolder;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class ProgramAdapterBase extends RecyclerView.Adapter<ChannelViewHolder> {

    protected String logTag = "Live/UI/LiveProgramAdapter";
    protected Context     context;
    /**
     * Filled by copying elements in setData, so the adapter never holds the caller's list object
     * itself.
     */
    protected final List<LiveProgramModel> dataList = new ArrayList<>();

    public ProgramAdapterBase(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            LogUtils.e(logTag, "onBindViewHolder holder is null !");
            return;
        }
        if (ListUtils.isEmpty(dataList)) {
            LogUtils.e(logTag, "onBindViewHolder mDataList is null !");
            return;
        }
        holder.itemView.setFocusable(true);
        updateItem(holder, position);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row's layout params are not taken from the
        // RecyclerView. If the layout root is not a LiveProgramItemView, the cast throws
        // ClassCastException.
        LiveProgramItemView itemView = (LiveProgramItemView) LayoutInflater.from(context)
                                                                .inflate(getItemLayoutId(), null);
        return new ChannelViewHolder(itemView);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    protected int getItemLayoutId() {
        return R.layout.a_oprlive_player_live_program_item_view;
    }

    public void setData(List<LiveProgramModel> list) {
        // A null list is logged and ignored, so the current rows stay. An empty list clears every
        // row.
        if (list == null) {
            LogUtils.e(logTag, "setData: list is null！");
            return;
        }
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    protected void updateItem(ChannelViewHolder holder, int position) {
        if (ListUtils.isEmpty(dataList)) {
            LogUtils.e(logTag, "updateData: mList is empty!");
            ((LiveProgramItemView) holder.itemView).clearItem();
            return;
        }
        // The position must be within dataList; nothing here checks the bounds.
        LiveProgramModel program = dataList.get(position);
        if (program == null) {
            ((LiveProgramItemView) holder.itemView).clearItem();
            LogUtils.e(logTag, "updateData: program is null!");
            return;
        }

        ((LiveProgramItemView) holder.itemView).setData(program);
    }

}
