/*
 * Decides which home tab gets focus and asks the tab layout to focus it. Three sources are tried:
 * a detail-page target when HomeTabPageHelper reports one, the tab whose id matches targetTabId,
 * and the default index pushed in by HomePageBuilder. bindViews must run first; before that, focus
 * requests log and return without any effect.
 */
package com.norlelor.video.app.epg.home.pagebuild;

import com.norlelor.video.app.epg.giantad.GiantScreenManager;
import com.norlelor.video.app.epg.home.data.constants.HomeConstants;
import com.norlelor.video.app.epg.home.tabs.HomeTabPageHelper;
import com.norlelor.video.app.epg.home.widget.pager.HomePagerAdapter;
import com.norlelor.video.app.epg.home.widget.pager.ScrollViewPager;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabAdapter;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.widget.util.LogUtils;

class HomeTabFocusController {
    /**
     * Holds the index from updateDefaultTabIndex. It is volatile so that a write from one thread
     * is seen by a read on another.
     */
    private volatile int currentTabIndex;
    private HomeTabLayout tabLayout;
    private final int targetTabId;
    private ScrollViewPager viewPager;

    HomeTabFocusController(int targetTabId) {
        this.targetTabId = targetTabId;
    }

    /**
     * Prefers the tab matching targetTabId. Example: targetTabId 7 sitting at position 2 gives 2,
     * while no match gives currentTabIndex.
     */
    private int getDefaultTabIndex() {
        int targetTabId = findTargetTabIndex();
        if (targetTabId < 0) {
            targetTabId = this.currentTabIndex;
        }
        return targetTabId;
    }

    /**
     * Searches only the first countEnabledTabs positions. A negative targetTabId, or a missing
     * layout or adapter, gives -1.
     */
    private int findTargetTabIndex() {
        if (this.targetTabId >= 0 && this.tabLayout != null && this.tabLayout.getAdapter() != null) {
            HomeTabAdapter adapter = this.tabLayout.getAdapter();
            for (int i = 0; i < adapter.countEnabledTabs(); i++) {
                TabItem item = adapter.getTabItem(i);
                if (item != null && item.tabModel.getId() == this.targetTabId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A detail tab found by the helper is focused directly, without the pager-count check in
     * requestDefaultFocus; otherwise the default index is used.
     */
    private void requestDetailTabFocus() {
        if (this.tabLayout == null) {
            LogUtils.d("HomeTabFocusController", "#requestDetailTabFocus, mTabBarHost == null");
            return;
        }
        int detailTabIndex = HomeTabPageHelper.getInstance().findDetailTabIndex(this.tabLayout, -1);
        LogUtils.d("HomeTabFocusController", new Object[]{"homeFocus/requestDetailTabFocus. detailTabIndex: ", Integer.valueOf(detailTabIndex)});
        if (detailTabIndex != -1) {
            this.tabLayout.requestTargetTabFocus(detailTabIndex);
        } else {
            requestDefaultFocus(getDefaultTabIndex());
        }
    }

    void bindViews(ScrollViewPager viewPager, HomeTabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    /**
     * Ignored while a giant ad is showing or before the pager exists. An index at or beyond the
     * pager's page count is logged and dropped.
     */
    void requestDefaultFocus(int defaultIndex) {
        LogUtils.d("HomeTabFocusController", new Object[]{"#requestDefaultFocus, mIsStartPreViewFinished -> ", Boolean.valueOf(HomeConstants.mIsStartPreViewFinished)});
        if (this.viewPager == null || GiantScreenManager.getInstance().isNewGiantAdShowing()) {
            LogUtils.d("HomeTabFocusController", "#requestDefaultFocus, mViewPager == null");
            return;
        }
        HomePagerAdapter viewPagerAdapter = this.viewPager.getAdapter();
        if (viewPagerAdapter == null) {
            LogUtils.d("HomeTabFocusController", "#requestDefaultFocus, viewPagerAdapter == null");
        } else if (defaultIndex < viewPagerAdapter.getCount()) {
            LogUtils.d("HomeTabFocusController", new Object[]{"#requestDefaultFocus defaultIndex=", Integer.valueOf(defaultIndex)});
            if (this.tabLayout != null) {
                this.tabLayout.requestTargetTabFocus(defaultIndex);
            }
        } else {
            LogUtils.d("HomeTabFocusController", new Object[]{"#requestDefaultFocus invalid index: ", Integer.valueOf(defaultIndex)});
        }
    }

    void requestHomeFocus() {
        int defaultIndex = getDefaultTabIndex();
        LogUtils.d("HomeTabFocusController", new Object[]{"homeFocus-requestHomeFocus, defaultIndex: ", Integer.valueOf(defaultIndex)});
        requestHomeFocusAt(defaultIndex);
    }

    /**
     * A detail-page target takes priority over the index passed in.
     */
    void requestHomeFocusAt(int index) {
        LogUtils.d("HomeTabFocusController", new Object[]{"homeFocus-requestHomeFocus, index: ", Integer.valueOf(index)});
        if (HomeTabPageHelper.getInstance().isDetailPageTarget()) {
            requestDetailTabFocus();
        } else {
            requestDefaultFocus(index);
        }
    }

    /**
     * Unlike requestHomeFocus, this has no fallback to the default index: if targetTabId matches
     * no enabled tab, nothing is focused.
     */
    public void requestTabFocusToTarget() {
        if (HomeTabPageHelper.getInstance().isDetailPageTarget()) {
            LogUtils.i("HomeTabFocusController", "#requestTabFocus2TargetIndex, detailTab");
            requestDetailTabFocus();
            return;
        }
        int targetIndex = findTargetTabIndex();
        if (targetIndex >= 0) {
            LogUtils.i("HomeTabFocusController", new Object[]{"#requestTabFocus2TargetIndex, targetTab: ", Integer.valueOf(targetIndex)});
            requestDefaultFocus(targetIndex);
            return;
        }
        LogUtils.i("HomeTabFocusController", "#requestTabFocus2TargetIndex failed, no legal target exist");
    }

    void updateDefaultTabIndex(int index) {
        LogUtils.d("HomeTabFocusController", new Object[]{"updateDefaultTabIndex, old: ", Integer.valueOf(this.currentTabIndex), " new: ", Integer.valueOf(index)});
        this.currentTabIndex = index;
    }
}
