/*
 * Compares the cached tab list with a newly fetched one and sums up the difference as one
 * WidgetChangeStatus, while tagging each new tab with its own status and with place-changed or new
 * flags. Each new tab is checked against every old tab. A TabUtils.isSameTab match compares
 * position, title, VIP flag, images and background. Otherwise, a tab with the same id but a
 * different group or fusion page counts as a layout change, and a tab in the same group with a
 * different id counts as a data change. The overall result only rises from NoChange to
 * TabDataChange to TabLayoutChange, never back down, and an unmatched new tab or a deleted old
 * group forces TabLayoutChange.
 */
package com.norlelor.video.app.epg.home.build.tabs;

import com.norlelor.video.app.epg.home.tabbuild.utils.TabUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class TabInfoDataHelper {

    /**
     * An empty new list yields NoData without reading the old list, and an empty old list yields
     * InitChange with every new tab tagged InitChange. The new TabModel objects are modified in
     * place.
     */
    public static WidgetChangeStatus checkTabInfoChange(List<TabModel> oldTabInfo, List<TabModel> newTabInfo) {
        WidgetChangeStatus mStatus = WidgetChangeStatus.NoChange;
        if (CollectionUtils.isEmpty(newTabInfo)) {
            mStatus = WidgetChangeStatus.NoData;
        } else {
            int newTabInfoSize = newTabInfo.size();
            LogUtils.i("TabInfoDataHelper", "#checkTabInfoChange, new tab info list size=", newTabInfoSize);
            if (CollectionUtils.isEmpty(oldTabInfo)) {
                mStatus = WidgetChangeStatus.InitChange;
                for (TabModel tabInfo : newTabInfo) {
                    tabInfo.setWidgetChangeStatus(WidgetChangeStatus.InitChange);
                }
            } else {
                int oldTabInfoSize = oldTabInfo.size();
                LogUtils.i("TabInfoDataHelper", "#checkTabInfoChange, cache tab info list size=", oldTabInfoSize);
                //begin to compare the old tab infos and the new tab infos
                List<String> tabInfoTypes = new ArrayList<>();
                for (int i = 0; i < newTabInfoSize; i++) {

                    boolean isNew = true;
                    TabModel tabInfoTmp = newTabInfo.get(i);

                    // check for updating
                    for (int j = 0; j < oldTabInfoSize; j++) {
                        TabModel oldTabInfo2 = oldTabInfo.get(j);
                        if (TabUtils.isSameTab(oldTabInfo2, tabInfoTmp)) {//is same tab
                            isNew = false;

                            // Same tab at a different position: it is flagged place-changed, a VIP
                            // flag flip makes it a layout change, and otherwise it is a data
                            // change.
                            if (i != j) { //is same tab but different index
                                tabInfoTmp.setIsPlaceChanged(true);
                                if(tabInfoTmp.isVipTab() != oldTabInfo2.isVipTab()){
                                    mStatus = WidgetChangeStatus.TabLayoutChange;
                                    tabInfoTmp.setWidgetChangeStatus(mStatus);
                                    LogUtils.d("TabInfoDataHelper", "#checkTabInfoChange, tab layout change: is same tab but i!=j");
                                }else{
                                    tabInfoTmp.setWidgetChangeStatus(WidgetChangeStatus.TabDataChange);
                                    // Raising only from NoChange keeps an earlier TabLayoutChange
                                    // from being downgraded.
                                    if (mStatus == WidgetChangeStatus.NoChange) {
                                        mStatus = WidgetChangeStatus.TabDataChange;
                                    }
                                }
                                if(!tabInfoTypes.contains(oldTabInfo2.getResourceGroupId())){
                                    tabInfoTypes.add(oldTabInfo2.getResourceGroupId());
                                }
                            } else {//is same tab and same index
                                //名字有变化的情况
                                if (!tabInfoTmp.getTitle().equals(oldTabInfo2.getTitle())) {

                                    // A title change alone is a data change, but it does not
                                    // overwrite an overall TabLayoutChange, and in that case the
                                    // tab's own status is left unchanged.
                                    if(mStatus != WidgetChangeStatus.TabLayoutChange) {
                                        mStatus = WidgetChangeStatus.TabDataChange;
                                        tabInfoTmp.setWidgetChangeStatus(mStatus);
                                    }
                                } else {
                                    if(tabInfoTmp.isVipTab() != oldTabInfo2.isVipTab()){
                                        mStatus = WidgetChangeStatus.TabLayoutChange;
                                        tabInfoTmp.setWidgetChangeStatus(mStatus);
                                        LogUtils.d("TabInfoDataHelper", "#checkTabInfoChange, tab layout change: is same tab but i==j");
                                    }else{
                                        //default image
                                        String imageNewUrl = tabInfoTmp.getDefaultImage();
                                        //select image
                                        String imageNewUrl2 = tabInfoTmp.getSelectImage();
                                        //focus image
                                        String imageNewUrl3 = tabInfoTmp.getFocusImage();

                                        //default image
                                        String imageOldUrl = oldTabInfo2.getDefaultImage();
                                        //select image
                                        String imageOldUrl2 = oldTabInfo2.getSelectImage();
                                        //focus image
                                        String imageOldUrl3 = oldTabInfo2.getFocusImage();

                                        //check three images for changing
                                        if (!StringUtils.isEmpty(imageNewUrl) && !StringUtils.isEmpty(imageNewUrl2) && !StringUtils.isEmpty(imageNewUrl3)) {
                                            // 新老图片不一致
                                            if (!imageNewUrl.equals(imageOldUrl)//default image
                                                    || !imageNewUrl2.equals(imageOldUrl2)//select image
                                                    || !imageNewUrl3.equals(imageOldUrl3)) {

                                                // When all three new images are set and any one
                                                // differs from the old, the change is a layout
                                                // change; a null old image counts as differing,
                                                // because equals with a null argument is false.
                                                tabInfoTmp.setWidgetChangeStatus(WidgetChangeStatus.TabLayoutChange);
                                                mStatus = WidgetChangeStatus.TabLayoutChange;
                                            }
                                        }

                                        // The reverse case: old images all set but any new one
                                        // empty is also a layout change. When neither side has all
                                        // three images set, the images are not compared.
                                        if (!StringUtils.isEmpty(imageOldUrl) && !StringUtils.isEmpty(imageOldUrl2) && !StringUtils.isEmpty(imageOldUrl3)) {
                                            if (StringUtils.isEmpty(imageNewUrl) || StringUtils.isEmpty(imageNewUrl2) || StringUtils.isEmpty(imageNewUrl3)) {

                                                tabInfoTmp.setWidgetChangeStatus(WidgetChangeStatus.TabLayoutChange);
                                                mStatus = WidgetChangeStatus.TabLayoutChange;
                                            }
                                        }

                                        //check background image for changing
                                        String newBackImg = "";
                                        // A null background image is read as an empty string, so
                                        // null and empty compare equal and equals is never called
                                        // on null.
                                        if (tabInfoTmp.getBackImg() != null) {
                                            newBackImg = tabInfoTmp.getBackImg();
                                        }
                                        String oldBackImg = "";
                                        if (oldTabInfo2.getBackImg() != null) {
                                            oldBackImg = oldTabInfo2.getBackImg();
                                        }
                                        //背景图有变化
                                        if (!newBackImg.equals(oldBackImg)) {

                                            tabInfoTmp.setWidgetChangeStatus(WidgetChangeStatus.TabLayoutChange);
                                            mStatus = WidgetChangeStatus.TabLayoutChange;
                                        }
                                    }
                                }
                                if(!tabInfoTypes.contains(oldTabInfo2.getResourceGroupId())){
                                    tabInfoTypes.add(oldTabInfo2.getResourceGroupId());
                                }
                            }
                        } else {
                            //for tab moving
                            if (isTabLayoutChanged(oldTabInfo2, tabInfoTmp)){
                                // A tab with the same id but a different group id, or in the
                                // fusion build a different fusion page id, is treated as a moved
                                // tab and a layout change.
                                isNew = false;
                                tabInfoTmp.setWidgetChangeStatus(WidgetChangeStatus.TabLayoutChange);
                                if (mStatus != WidgetChangeStatus.TabLayoutChange) {
                                    LogUtils.d("TabInfoDataHelper", "#checkTabInfoChange, tab layout change: is layout change");
                                    mStatus = WidgetChangeStatus.TabLayoutChange;
                                }

                                if (!tabInfoTypes.contains(oldTabInfo2.getResourceGroupId())) {
                                    tabInfoTypes.add(oldTabInfo2.getResourceGroupId());
                                }
                            }

                            //for tab data changing
                            if(isSameGroupDifferentTab(oldTabInfo2, tabInfoTmp)){
                                // Same group but a different id is a data change for that group,
                                // raised to a layout change only when the VIP flag differs.
                                isNew = false;
                                if(tabInfoTmp.isVipTab() != oldTabInfo2.isVipTab()){
                                    mStatus = WidgetChangeStatus.TabLayoutChange;
                                    tabInfoTmp.setWidgetChangeStatus(mStatus);
                                    LogUtils.d("TabInfoDataHelper", "#checkTabInfoChange, tab layout change: is data change but vip is changed");
                                }else {
                                    LogUtils.d("TabInfoDataHelper", "#checkTabInfoChange, tab data change");
                                    //for data changing
                                    tabInfoTmp.setWidgetChangeStatus(WidgetChangeStatus.TabDataChange);
                                    if (mStatus != WidgetChangeStatus.TabLayoutChange && mStatus == WidgetChangeStatus.NoChange) {
                                        mStatus = WidgetChangeStatus.TabDataChange;
                                    }
                                }
                                if(!tabInfoTypes.contains(oldTabInfo2.getResourceGroupId())){
                                    tabInfoTypes.add(oldTabInfo2.getResourceGroupId());
                                }
                            }
                        }
                    }

                    if (isNew) {//is new tab need ui build
                        // A new tab that matched no old tab in any of the ways above is marked new
                        // and forces TabLayoutChange.
                        tabInfoTmp.setWidgetChangeStatus(WidgetChangeStatus.TabLayoutChange);
                        tabInfoTmp.setIsNew(true);
                        if (mStatus != WidgetChangeStatus.TabLayoutChange) {
                            LogUtils.d("TabInfoDataHelper", "#checkTabInfoChange, tab layout change: new tab");
                            mStatus = WidgetChangeStatus.TabLayoutChange;
                        }
                    }
                }

                // Fewer distinct matched old group ids than old tabs means some old tab had no
                // counterpart, i.e. deletion. Old group ids are counted distinctly as well.
                if (tabInfoTypes.size() < countDistinctGroupIds(oldTabInfo)) {//new delete old tab
                    // For example, old groups g1, g2 and g3 with new tabs matching only g1 and g2
                    // collect two ids, and 2 < 3 marks a deletion.
                    mStatus = WidgetChangeStatus.TabLayoutChange;
                    LogUtils.i("TabInfoDataHelper", "#checkTabInfoChange, tab layout change: delete tab");
                }
            }
        }
        LogUtils.i("TabInfoDataHelper", "#checkTabInfoChange end, mStatus = ", mStatus);
        return mStatus;
    }

    /**
     * True when both tabs share a resource group id but have different ids; the first tab's group
     * id must be non-null, since equals is called on it.
     */
    private static boolean isSameGroupDifferentTab(TabModel tabInfoTmp, TabModel oldTabInfo2){
        return tabInfoTmp.getResourceGroupId().equals(oldTabInfo2.getResourceGroupId())
                && tabInfoTmp.getId() != oldTabInfo2.getId();
    }

    private static int countDistinctGroupIds(List<TabModel> tabs) {
        // Counts each group id once, so groups g1, g1 and g2 give 2.
        List<String> ids = new ArrayList<>();
        for (TabModel tab : tabs) {
            if (!ids.contains(tab.getResourceGroupId())) {
                ids.add(tab.getResourceGroupId());
            }
        }
        return ids.size();
    }

    /**
     * Called with the old tab first, so the fusion check applies only when the old tab's fusion
     * page id is non-empty and differs from the new one's; tabs with different ids always give
     * false.
     */
    private static boolean isTabLayoutChanged(TabModel tabInfoTmp, TabModel oldTabInfo2){
        if(tabInfoTmp.getId() == oldTabInfo2.getId()){
            if (!tabInfoTmp.getResourceGroupId().equals(oldTabInfo2.getResourceGroupId())) {
                return true;
            }else if(Project.getInstance().getBuild().isOprHomeFusion()){
                // 融合版还需比较融合页id
                if(!StringUtils.isEmpty(tabInfoTmp.getFusionPageId())
                        && !tabInfoTmp.getFusionPageId().equals(oldTabInfo2.getFusionPageId())){
                    return true;
                }
            }
        }
        return false;
    }
}
