package com.norlelor.video.app.epg.home.data.provider;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home's tab lists as the last tab info request (or the tab manager) left them: the tabs on the bar and
 * the alternative tabs that the tab manager offers.
 */
public class TabDataProvider {
    /** Tries of a tab page's first load. */
    private static final int PAGE_RETRY_COUNT = 3;
    private static final TabDataProvider INSTANCE = new TabDataProvider();

    private volatile List<TabModel> tabList = Collections.emptyList();
    private volatile List<TabModel> tabManageList = Collections.emptyList();

    public static TabDataProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void setTabs(List<TabModel> tabs, List<TabModel> alternatives) {
        tabList = tabs == null ? Collections.<TabModel>emptyList() : new ArrayList<TabModel>(tabs);
        tabManageList = alternatives == null ? Collections.<TabModel>emptyList() : new ArrayList<TabModel>(alternatives);
    }

    /** The tabs shown on the home's bar, in order. */
    public List<TabModel> getTabList() {
        return tabList;
    }

    /** The alternative tabs, offered in the tab manager. */
    public List<TabModel> getTabManageList() {
        return tabManageList;
    }

    /** The shown tabs that show a channel. */
    public List<TabModel> getChannelTabs() {
        List<TabModel> result = new ArrayList<TabModel>();
        for (TabModel tab : tabList) {
            if (tab.isChannelTab()) {
                result.add(tab);
            }
        }
        return result;
    }

    /** The shown tabs that show no channel. */
    public List<TabModel> getSubTabs() {
        List<TabModel> result = new ArrayList<TabModel>();
        for (TabModel tab : tabList) {
            if (!tab.isChannelTab()) {
                result.add(tab);
            }
        }
        return result;
    }

    /** A shown tab by its channel id, or null. */
    public TabModel getTabModelByChannelId(int channelId) {
        for (TabModel tab : tabList) {
            if (tab.getChannelId() == channelId) {
                return tab;
            }
        }
        return null;
    }

    public boolean hasVipTab() {
        for (TabModel tab : tabList) {
            if (tab.isVipTab()) {
                return true;
            }
        }
        return false;
    }

    public int getRetryCount(TabModel tabModel) {
        return PAGE_RETRY_COUNT;
    }
}
