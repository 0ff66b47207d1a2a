/*
 * Builds one PageManager per home tab and calls init on each with the given Context. The tabs come
 * either from a caller-supplied TabModel list or from the fixed titles in TabTitleConfig. Each
 * page gets its list position as its index. Both builders are timed with InvokeCostTimer under
 * separate labels.
 */
package com.norlelor.video.app.epg.home.build2;

import android.content.Context;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.tabbuild.utils.InvokeCostTimer;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;

import java.util.ArrayList;
import java.util.List;

class TabPageFactory {
    private static final String TAG_STATIC = "HomeBuild-HomePageFactory";

    private static PageManager createTab(Context context, int index, TabModel tabModel) {
        PageManager home = new PageManager(index, tabModel);
        LogUtils.d(TAG_STATIC, "createTab: ", tabModel);
        home.init(context);
        return home;
    }

    /**
     * The result keeps input order, so result.get(i) wraps tabDataList.get(i) with index i. An
     * empty input gives an empty list; a null list throws at size().
     */
    static List<PageManager> createAllTabs(List<TabModel> tabDataList, Context context) {
        InvokeCostTimer.start(TAG_STATIC, "createAllTab");
        int size = tabDataList.size();
        List<PageManager> pages = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            TabModel tabModel = tabDataList.get(i);
            PageManager home = createTab(context, i, tabModel);
            pages.add(home);
        }
        InvokeCostTimer.stop(TAG_STATIC, "createAllTab");
        return pages;
    }

    /**
     * Default pages are built inline rather than through createTab, so createTab's log line is
     * skipped. Each TabModel carries only a title, the InitChange status and the flags below.
     */
    static List<PageManager> createDefaultTabs(Context context) {
        InvokeCostTimer.start(TAG_STATIC, "createAllDefaultOprTab");
        String[] titles = TabTitleConfig.tabTitles;
        List<PageManager> rst = new ArrayList<>(titles.length);
        for (int i = 0, len = titles.length; i < len; i++) {
            TabModel tabModel = new TabModel();
            tabModel.setTitle(titles[i]);
            // Position 0 becomes the focus tab and position 1 the VIP tab. With the current title
            // order, these are the home and vip strings.
            if (i == 0) {
                tabModel.setIsFocusTab(true);
            }
            if (i == 1) {
                tabModel.setIsVipTab(1);
            }
            tabModel.setWidgetChangeStatus(WidgetChangeStatus.InitChange);
            PageManager pageManager = new PageManager(i, tabModel);
            pageManager.init(context);
            rst.add(pageManager);
        }
        InvokeCostTimer.stop(TAG_STATIC, "createAllDefaultOprTab");
        return rst;
    }
}
