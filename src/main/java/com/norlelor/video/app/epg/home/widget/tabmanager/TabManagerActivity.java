package com.norlelor.video.app.epg.home.widget.tabmanager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.video.app.epg.home.build.tabs.TabInfoDataHelper;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.data.tool.HomeDataTool;
import com.norlelor.video.app.epg.home.event.TabEvent;
import com.norlelor.video.app.epg.home.widget.tabmanager.base.FlowLayout;
import com.norlelor.video.app.epg.home.widget.tabmanager.base.OnTabItemClickListener;
import com.norlelor.video.app.epg.home.widget.tabmanager.pinned.PinnedLayout;
import com.norlelor.video.app.epg.home.widget.tabmanager.pinned.TabPinnedAdapter;
import com.norlelor.video.app.epg.home.widget.tabmanager.sorted.SortLayout;
import com.norlelor.video.app.epg.home.widget.tabmanager.sorted.TabSortedAdapter;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.app.epg.home.widget.tabmanager.visibility.TabVisibilityAdapter;
import com.norlelor.video.app.epg.home.widget.tabmanager.visibility.TabVisibilityItemView;
import com.norlelor.video.lib.share.common.activity.QBaseActivity;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab manager page (TabSettingLauncher.openTabManager, route "/home/tabManager"): the tabs
 * that keep their place (PinnedLayout) and the user's sortable tabs (SortLayout), whose moves go
 * through a TabModelEditor. Leaving the page commits a changed order to TabDataProvider and hands
 * the tabs to the home's tab bar, as the tab info job does.
 */
@Route(path = "/home/tabManager")
public class TabManagerActivity extends QBaseActivity {
    private static final String TAG = "TabManager/TabManagerActivity";
    private SortLayout sortLayout;
    private List<TabModel> originalTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epg_activity_tab_manager);

        originalTabs = TabDataProvider.getInstance().getTabList();
        List<TabModel> pinned = new ArrayList<TabModel>();
        List<TabModel> sortable = new ArrayList<TabModel>();
        for (TabModel tab : originalTabs) {
            if (tab.isSupportSort()) {
                sortable.add(tab);
            } else {
                pinned.add(tab);
            }
        }

        PinnedLayout pinnedLayout = findViewById(R.id.epg_tab_manager_pinned);
        pinnedLayout.setAdapter(new TabPinnedAdapter(pinned));

        sortLayout = findViewById(R.id.epg_tab_manager_sorted);
        sortLayout.setPingbackFromPage(getIntent().getStringExtra("from"));
        sortLayout.setTabModelManagerEditor(new HomeDataTool.TabModelEditor());
        sortLayout.setOriginalTabList(originalTabs);
        sortLayout.setAdapter(new TabSortedAdapter(sortable));

        // the tabs that can be shown or hidden: OK on one adds it to the user's tabs or takes it off
        List<TabModel> choices = new ArrayList<TabModel>(sortable);
        choices.addAll(TabDataProvider.getInstance().getTabManageList());
        final TabVisibilityAdapter visibilityAdapter = new TabVisibilityAdapter(choices);
        FlowLayout visibilityLayout = findViewById(R.id.epg_tab_manager_visibility);
        visibilityLayout.setAdapter(visibilityAdapter);
        visibilityLayout.setOnItemClickListener(new OnTabItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View v, int position, long id) {
                TabModel tab = visibilityAdapter.getItem(position);
                if (tab.isShown()) {
                    sortLayout.removeTab(tab, (TabVisibilityItemView) v);
                } else {
                    sortLayout.addTab(tab, (TabVisibilityItemView) v);
                }
            }
        });
        // the page opens on the user's tabs, once they are laid out (an unsized view takes no focus)
        sortLayout.post(new Runnable() {
            @Override
            public void run() {
                sortLayout.requestFocus();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (sortLayout.isTabHasAddedOrRemoved()
                || !sortLayout.getChildSortedResult().equals(sortLayout.getOldChildSortedResult())) {
            sortLayout.commitChange();
            List<TabModel> tabs = TabDataProvider.getInstance().getTabList();
            LogUtils.i(TAG, "tabs changed: ", sortLayout.getChildSortedResult());
            ExtendDataBus.getInstance().postValue(new TabEvent(tabs, TabInfoDataHelper.checkTabInfoChange(originalTabs, tabs)));
        }
        sortLayout.resetState();
        super.onBackPressed();
    }
}
