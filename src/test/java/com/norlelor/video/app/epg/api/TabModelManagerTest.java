package com.norlelor.video.app.epg.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.data.tool.HomeDataTool;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.modulemanager.api.ITabModelApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The "TabModel" module (TabModelManager, as ModuleRegisterTabModel hands it out) adding a channel's tab to the
 * home's bar, over the tab lists that the tab info job hands to TabDataProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class TabModelManagerTest {

    private static TabModel tab(int channelId, boolean alternative) {
        TabModel tab = new TabModel();
        tab.setChannelId(channelId);
        tab.setTitle("channel " + channelId);
        tab.setIsAlternative(alternative);
        return tab;
    }

    @After
    public void clearTabs() {
        HomeDataTool.resetData();
    }

    @Test
    public void addChannelMovesTheAlternativeTabOntoTheBar() {
        List<TabModel> shown = new ArrayList<TabModel>();
        shown.add(tab(1, false));
        shown.add(tab(2, false));
        List<TabModel> alternatives = new ArrayList<TabModel>();
        alternatives.add(tab(7, true));
        HomeDataTool.postprocessTabs(shown, alternatives);

        ITabModelApi api = TabModelManager.getInstance();
        assertTrue(api.isResultSuccess(api.addChannel(7)));

        List<TabModel> bar = TabDataProvider.getInstance().getTabList();
        assertEquals(3, bar.size());
        assertEquals(7, bar.get(2).getChannelId());
        assertTrue(bar.get(2).isShown());
        assertTrue(TabDataProvider.getInstance().getTabManageList().isEmpty());
        // on the bar already, and a channel the lists don't hold
        assertFalse(api.isResultSuccess(api.canAddChannel(7)));
        assertFalse(api.isResultSuccess(api.addChannel(8)));
    }

    @Test
    public void aFullBarRefusesTheChannel() {
        List<TabModel> shown = new ArrayList<TabModel>();
        for (int i = 1; i <= HomeDataTool.MAX_TAB_COUNT; i++) {
            shown.add(tab(i, false));
        }
        List<TabModel> alternatives = new ArrayList<TabModel>();
        alternatives.add(tab(99, true));
        HomeDataTool.postprocessTabs(shown, alternatives);

        ITabModelApi api = TabModelManager.getInstance();
        assertFalse(api.isResultSuccess(api.addChannel(99)));
        assertEquals(HomeDataTool.MAX_TAB_COUNT, TabDataProvider.getInstance().getTabList().size());
        assertEquals(1, TabDataProvider.getInstance().getTabManageList().size());
    }
}
