/*
 * Helpers for home tabs: finding the focus tab among page managers, and deciding whether two tab
 * models describe the same tab.
 */
package com.norlelor.video.app.epg.home.tabbuild.utils;

import android.text.TextUtils;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.project.Project;

import java.util.List;

public class TabUtils {
    /**
     * Returns the index of the first page manager whose tab model reports isFocusTab, skipping
     * null managers and null models. A null or empty list, or no focus tab, gives 0. For example,
     * focus flags false, true, true give 1.
     */
    public static int findPriorityTabIndex(List<PageManager> pageManagers) {
        int priorityTabIndex;
        priorityTabIndex = 0;
        if (!ListUtils.isEmpty(pageManagers)) {
            for (int index = 0; index < pageManagers.size(); index++) {
                if (pageManagers.get(index) != null
                        && pageManagers.get(index).getTabModel() != null
                        && pageManagers.get(index).getTabModel().isFocusTab()) {
                    priorityTabIndex = index;
                    LogUtils.d("TabUtils", "priority page index = ", priorityTabIndex);
                    return priorityTabIndex;
                }
            }
        }
        LogUtils.d("TabUtils", "priority page index = ", priorityTabIndex);
        return priorityTabIndex;
    }

    /**
     * Both tabs and oldTab's resource group id must be non-null, because they are dereferenced.
     * Fusion page ids are compared with the null-tolerant TextUtils.equals, and only when the
     * build has isOprHomeFusion set.
     */
    public static boolean isSameTab(TabModel oldTab, TabModel newTab) {
        return oldTab.getId() == newTab.getId() &&
                oldTab.getResourceGroupId().equals(newTab.getResourceGroupId()) &&
                (!Project.getInstance().getBuild().isOprHomeFusion() ||
                TextUtils.equals(oldTab.getFusionPageId(), newTab.getFusionPageId()));
    }
}
