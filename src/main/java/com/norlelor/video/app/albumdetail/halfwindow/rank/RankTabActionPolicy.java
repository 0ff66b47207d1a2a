/*
 * Handles events of the rank tab row. It tracks which tab is selected, keeps the selected flag on
 * the right tab view as focus moves, and passes clicks and focus changes to the RankTabLayout. The
 * selected index starts from the constructor argument and changes when a tab gains focus or
 * notifyTabSelectionChanged is called; getSelectedTab reads it. When focus leaves the row, the
 * last focused tab is marked selected so it stays highlighted.
 */
package com.norlelor.video.app.albumdetail.halfwindow.rank;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.albumdetail.halfwindow.rank.view.RankTabLayout;
import com.norlelor.video.app.albumdetail.halfwindow.rank.view.RankTabView;
import com.norlelor.video.component.utils.AnimationUtils;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.BlocksView.OnFirstLayoutListener;
import com.norlelor.video.component.widget.BlocksView.OnFocusLostListener;
import com.norlelor.video.component.widget.BlocksView.OnItemClickListener;
import com.norlelor.video.component.widget.BlocksView.OnItemFocusChangedListener;
import com.norlelor.video.component.widget.BlocksView.OnMoveToTheBorderListener;
import com.norlelor.video.component.widget.BlocksView.ViewHolder;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.detail.data.RankTabData;

/**
 * RankTab item 触发的事件
 */
public class RankTabActionPolicy implements OnItemFocusChangedListener, OnItemClickListener,
        OnFocusLostListener, OnFirstLayoutListener, OnMoveToTheBorderListener {
    private static final String TAG = "RankTabActionPolicy";

    private RankTabLayout tabLayout;
    /**
     * Index of the selected tab; it can differ from the focused item while focus is outside the
     * row.
     */
    private int selectedTab;
    private final RankTabAdapter adapter;

    public RankTabActionPolicy(@NonNull RankTabLayout tabLayout, int curTabIndex) {
        this.tabLayout = tabLayout;
        BlocksView.Adapter adapter = this.tabLayout.getAdapter();
        // Only a missing adapter is rejected here.
        if (adapter == null) {
            throw new NullPointerException(this.tabLayout + " must have an adapter");
        }
        this.selectedTab = curTabIndex;
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onInitSelectedTabIndex, index: ", curTabIndex);
        }
        this.tabLayout.setFocusPosition(this.selectedTab);
        this.adapter = this.tabLayout.getAdapter();
    }

    @Override
    public void onFocusLost(ViewGroup parent, ViewHolder itemHolder) {
        LogUtils.d(TAG, "onFocusLost, pos: ",itemHolder.getLayoutPosition(),
                " curSelectedTab: ", selectedTab);
        // Marks the tab that loses focus as selected, so the row still shows the current tab while
        // focus is elsewhere.
        setTabSelected(itemHolder, true);
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * TabLayout 选中状态的改变，会显影到页面上
     *
     * @param targetPos 目标的选中索引值
     * @param curPos 当前选中的索引值
     */
    public void notifyTabSelectionChanged(int targetPos, int curPos) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "notifyTabSelectionChanged, targetPos = ", targetPos, ", curPos = ", curPos);
        }
        // Nothing changes when the target is already current. Otherwise the target is recorded,
        // focus moves to it, and the selected flags are swapped.
        if (curPos == targetPos) {
            return;
        }

        this.selectedTab = targetPos;
        tabLayout.setFocusPosition(targetPos, true);

        RankTabView targetTab = (RankTabView) tabLayout.getViewByPosition(targetPos);
        RankTabView curTab = (RankTabView) tabLayout.getViewByPosition(curPos);
        // If either tab has no attached view, neither flag is changed.
        if (targetTab != null && curTab != null) {
            targetTab.setSelected(true);
            curTab.setSelected(false);
        }
    }

    private void setTabSelected(ViewHolder holder, boolean isSelected) {
        if (holder == null) {
            return;
        }

        holder.itemView.setSelected(isSelected);
    }

    @Override
    public void onFirstLayout(ViewGroup parent) {
        // nothing to do
    }

    @Override
    public void onItemClick(ViewGroup parent, ViewHolder holder) {
        tabLayout.notifyItemClicked(parent, holder);
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, ViewHolder itemHolder, boolean hasFocus) {
        // Despite its name, this holds the position of the tab whose focus changed.
        int curSelectedTab = itemHolder.getLayoutPosition();

        if (hasFocus) {
            // A tab that gains focus hides the shared card focus highlight.
            CardFocusHelper helper = CardFocusHelper.getMgr(parent.getContext());
            if (helper != null) {
                helper.disableFocusVisible();
            }
        }

        RankTabData tabData = adapter.getTab(curSelectedTab);
        // Positions without tab data are ignored before any state or view change.
        if (tabData == null) {
            LogUtils.d(TAG, "onItemFocusChanged, tabData == null , pos: ", curSelectedTab,
                    " hasFocus: ", hasFocus, " curSelectedTab: ", this.selectedTab);
            return;
        }

        tabLayout.notifyTabFocusChange(parent, itemHolder, curSelectedTab, hasFocus);

        // This must run before selectedTab is overwritten below, because it clears the previous
        // tab's selected flag. On a move from tab 0 to tab 2, tab 0 is cleared and then
        // selectedTab becomes 2.
        if (hasFocus && this.selectedTab != curSelectedTab) {
            ViewHolder preTabViewHolder = tabLayout.getViewHolder(this.selectedTab);
            setTabSelected(preTabViewHolder, false);
        }

        LogUtils.d(TAG, "onItemFocusChanged, changeTextTabState: ", hasFocus);
        // The cast holds because RankTabAdapter creates only RankTabViewHolder instances.
        RankTabView tabView = ((RankTabAdapter.RankTabViewHolder) itemHolder).tabView;
        tabView.onFocusChanged(hasFocus);

        if (hasFocus) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onChangeSelectedTabIndex: old: ", this.selectedTab, " cur: ", curSelectedTab);
            }
            this.selectedTab = curSelectedTab;
        }
    }

    @Override
    public void onMoveToTheBorder(ViewGroup parent, ViewHolder holder, View nextFocusView, int direction) {
        // Shakes the next focus view for 500 ms when focus hits the edge of the row.
        AnimationUtils.shakeAnimation(parent.getContext(), nextFocusView, direction, 500L, 3.0f, 4.0f);
    }
}
