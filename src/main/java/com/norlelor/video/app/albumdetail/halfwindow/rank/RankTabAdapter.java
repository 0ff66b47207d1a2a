/*
 * Adapts a list of RankTabData to the rank tab row: one RankTabView per tab, showing its title,
 * with a cut line after every tab except the last. RankTabActionPolicy uses getTab to check
 * whether a focused position has data.
 */
package com.norlelor.video.app.albumdetail.halfwindow.rank;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.norlelor.video.app.albumdetail.halfwindow.rank.view.RankTabView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.BlocksView.Adapter;
import com.norlelor.video.component.widget.BlocksView.ViewHolder;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.RankTabData;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class RankTabAdapter extends Adapter {
    private static final String TAG = "RankTabAdapter";
    private List<RankTabData> tabs = new ArrayList<>();

    /**
     * Returns null for any position outside the list, which RankTabActionPolicy uses to skip focus
     * events.
     */
    public @Nullable RankTabData getTab(int position) {
        if (ListUtils.isLegal(tabs, position)) {
            return tabs.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LogUtils.d(TAG, "onBindViewHolder, pos: ", position);
        RankTabData tabData = tabs.get(position);
        if (tabData == null) {
            LogUtils.e(TAG, "onBindViewHolder, pos: ", position, ", tab data is null");
            return;
        }

        RankTabView tabView = (RankTabView) holder.itemView;
        tabView.setTitle(tabData.title);
        // With three tabs, positions 0 and 1 show the cut line and position 2 hides it.
        if (position == tabs.size() - 1) {
            tabView.disableCutLine();
        } else {
            tabView.showCutLine();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RankTabView tabView = new RankTabView(parent.getContext());
        return new RankTabViewHolder(tabView);
    }

    /**
     * Copies the elements into the held list; a null list throws from addAll.
     */
    public void setData(List<RankTabData> newTabs) {
        tabs.clear();
        tabs.addAll(newTabs);
    }

    public static class RankTabViewHolder extends ViewHolder {

        public RankTabView tabView;

        RankTabViewHolder(RankTabView view) {
            super(view);
            tabView = view;
            // Tabs size to their content in width and use a fixed height of 54dp.
            BlocksView.LayoutParams params =
                    new BlocksView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ResourceUtil.getDimen(R.dimen.dimen_54dp));
            tabView.setLayoutParams(params);
        }
    }
}
