package com.norlelor.video.app.epg.home.data.tool;

import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.system.preference.AppPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's tab lists: the cap on their size, the tab manager's edits (add, remove, move) and the hand-over
 * of a new tab list to TabDataProvider.
 */
public class HomeDataTool {
    /** The most tabs the bar and the alternatives hold together. */
    public static final int MAX_TAB_COUNT = 20;
    /** Tabs the home adds beside the server's list: none. */
    public static final int EXTRA_TAB_COUNT = 0;

    /** addChannel/canAddChannel codes: 0 is success (TabModelManager.isResultSuccess). */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_NOT_FOUND = 1;
    public static final int RESULT_FULL = 2;
    public static final int RESULT_SHOWN = 3;

    private static final String TAB_MANAGER_PREFERENCE = "tab_manager_preference";

    /** Forgets the loaded tabs, so that the next request fills them anew. */
    public static void resetData() {
        TabDataProvider.getInstance().setTabs(null, null);
    }

    /** Drops what the tab manager stored. */
    public static void deleteTabManagerData() {
        AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), TAB_MANAGER_PREFERENCE).clear();
    }

    /** Keeps no more than MAX_TAB_COUNT shown tabs. */
    public static void preprocessTabs(List<TabModel> tabs, List<TabModel> alternatives) {
        while (tabs != null && tabs.size() > MAX_TAB_COUNT) {
            tabs.remove(tabs.size() - 1);
        }
    }

    /** Hands the new lists to TabDataProvider. */
    public static void postprocessTabs(List<TabModel> tabs, List<TabModel> alternatives) {
        TabDataProvider.getInstance().setTabs(tabs, alternatives);
    }

    public static int canAddChannel(int channelId) {
        TabDataProvider provider = TabDataProvider.getInstance();
        if (provider.getTabModelByChannelId(channelId) != null) {
            return RESULT_SHOWN;
        }
        if (findByChannelId(provider.getTabManageList(), channelId) == null) {
            return RESULT_NOT_FOUND;
        }
        return provider.getTabList().size() >= MAX_TAB_COUNT ? RESULT_FULL : RESULT_SUCCESS;
    }

    /** Moves the channel's alternative tab to the end of the bar. */
    public static synchronized int addChannel(int channelId) {
        int result = canAddChannel(channelId);
        if (result == RESULT_SUCCESS) {
            TabModelEditor editor = new TabModelEditor();
            editor.addTab(findByChannelId(TabDataProvider.getInstance().getTabManageList(), channelId));
            editor.commit();
        }
        return result;
    }

    private static TabModel findByChannelId(List<TabModel> tabs, int channelId) {
        for (TabModel tab : tabs) {
            if (tab.getChannelId() == channelId) {
                return tab;
            }
        }
        return null;
    }

    /** The tab manager's edits on a copy of the lists; commit() hands them to TabDataProvider. */
    public static class TabModelEditor {
        private final List<TabModel> tabs = new ArrayList<TabModel>(TabDataProvider.getInstance().getTabList());
        private final List<TabModel> alternatives = new ArrayList<TabModel>(TabDataProvider.getInstance().getTabManageList());

        public boolean isFull() {
            return tabs.size() >= MAX_TAB_COUNT;
        }

        public boolean addTab(TabModel tab) {
            if (tab == null || isFull() || tabs.contains(tab)) {
                return false;
            }
            alternatives.remove(tab);
            tab.setIsAlternative(false);
            return tabs.add(tab);
        }

        /** The last tab stays. */
        public boolean removeTab(TabModel tab) {
            if (tabs.size() <= 1 || !tabs.remove(tab)) {
                return false;
            }
            tab.setIsAlternative(true);
            alternatives.add(tab);
            return true;
        }

        public void moveForward(TabModel tab) {
            int index = tabs.indexOf(tab);
            if (index > 0) {
                tabs.set(index, tabs.get(index - 1));
                tabs.set(index - 1, tab);
            }
        }

        public void moveBackward(TabModel tab) {
            int index = tabs.indexOf(tab);
            if (index >= 0 && index < tabs.size() - 1) {
                tabs.set(index, tabs.get(index + 1));
                tabs.set(index + 1, tab);
            }
        }

        public void commit() {
            TabDataProvider.getInstance().setTabs(tabs, alternatives);
        }
    }
}
