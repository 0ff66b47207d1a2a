/*
 * RecyclerView adapter that shows a copied list of categories as LiveCategoryItemView rows, each
 * wrapped in a ChannelViewHolder. One optional position, set with setSpreadPosition, is drawn in
 * the spread style at bind time and every other row in the normal style. Neither setter notifies
 * observers, so the owner has to rebind or reattach the adapter after changing the data or the
 * spread position.
 */
package com.norlelor.video.app.opr.live.player.controller.category;

import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.player.controller.ChannelViewHolder;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import java.util.ArrayList;
import java.util.List;

public class LiveCategoryAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

    /**
     * Owned copy of the categories; setCategories replaces its contents rather than keeping the
     * caller's list.
     */
    private final List<LiveCategory> categories = new ArrayList<LiveCategory>();
    protected Context context;
    /**
     * -1 marks no spread row, since no layout position equals it.
     */
    private int selectedPosition = -1;

    public LiveCategoryAdapter(Context context) {
        this.context = context;
    }

    private void bindItem(ChannelViewHolder holder, int position) {
        // Positions beyond the list are skipped, leaving the row as it was last bound.
        if (categories.size() > position) {
            ((LiveCategoryItemView) holder.itemView).setData(categories.get(position));
            if (position == selectedPosition) {             // 加载数据时绑定展开样式
                ((LiveCategoryItemView) holder.itemView).showSpreadStyle();
            } else {
                ((LiveCategoryItemView) holder.itemView).showNormalStyle();
            }
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder vh, int position) {
        if (vh != null && vh.itemView != null) {
            // Every bound row is made focusable so focus can move between categories.
            vh.itemView.setFocusable(true);
            bindItem(vh, position);
        } else {
            LogUtils.e("Live/UI/LiveCategoryAdapter", "onBindViewHolder holder is null !");
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(new LiveCategoryItemView(context));
    }

    public void setCategories(List<LiveCategory> liveCategories) {
        // A null list is logged and ignored, keeping the previous contents.
        if (liveCategories == null) {
            LogUtils.e("Live/UI/LiveCategoryAdapter","setCategoryList, liveCategories is null!");
            return;
        }
        categories.clear();
        categories.addAll(liveCategories);
    }

    public void setSpreadPosition(int position) {
        // Affects only rows bound after this call.
        this.selectedPosition = position;
    }

}
