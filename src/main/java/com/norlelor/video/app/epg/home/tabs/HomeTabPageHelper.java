/*
 * Reads launch extras from the home activity's intent to decide which tab to open and whether to
 * show a detail tab for an album. A single lazily created instance holds a weak reference to the
 * activity, set by setActivity. Until then, or after the activity is collected, the intent checks
 * return false or -1. The detail-tab path is gated by isDetailPageTarget: insertDetailTab builds
 * the tab from the intent's album, updateAlbumInfo writes a new album back into that intent, and
 * onDetailIntent does that write and then publishes the display title.
 */
package com.norlelor.video.app.epg.home.tabs;

import android.app.Activity;
import android.content.Intent;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.controller.HomeController;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabAdapter;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.app.epg.home.widget.tablayout.TabItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class HomeTabPageHelper {
    /**
     * Weak so the singleton does not keep the activity alive, and volatile so a reference set on
     * one thread is visible on others.
     */
    private volatile WeakReference<Activity> activityRef;
    private static HomeTabPageHelper instance;

    private HomeTabPageHelper() {
    }

    /**
     * Returns a fixed default title when StringUtils reports name as empty; otherwise it returns
     * name unchanged.
     */
    public static String getDisplayTitle(String name) {
        return StringUtils.isEmpty(name) ? "节目详情" : name;
    }

    public static Album getAlbumFromIntent(Intent intent) {
        // Returns null both when the extra is absent and when it holds another type. The intent
        // itself must be non-null.
        Serializable intentAlbum = intent.getSerializableExtra("albumInfo");
        if (intentAlbum instanceof Album) {
            return (Album) intentAlbum;
        }
        return null;
    }

    public static HomeTabPageHelper getInstance() {
        if (instance == null) {
            synchronized (HomeTabPageHelper.class) {
                if (instance == null) {
                    instance = new HomeTabPageHelper();
                }
            }
        }
        return instance;
    }

    public TabModel insertDetailTab(List<TabModel> list) {
        // Returns null without touching the list unless the intent marks a detail-page target.
        if (!isDetailPageTarget()) {
            return null;
        }

        /**
         * 将接口返回的detailTabModel去除
         */
        for (int index = 0; index < list.size(); index++) {
            TabModel tabModel = list.get(index);
            if (tabModel != null && tabModel.getTabBizType() == 1) {
                LogUtils.d("HomeTabPageHelper", "find detail tab.");
                // Only the first tab with biz type 1 is removed, and the caller's list is changed
                // in place. This happens before the album check, so the list loses that tab even
                // when null is returned below.
                list.remove(index);
                break;
            }
        }

        Album targetAlbum = getAlbumFromIntent(activityRef.get().getIntent());
        if (targetAlbum != null) {
            LogUtils.d("HomeTabPageHelper", "name = ", targetAlbum.shortName, ",", targetAlbum.name);

            String albumName = getDisplayTitle(targetAlbum.name);
            // The id and resource group use -101, the same value isDetailPageTarget expects in
            // home_detail_page. Biz type 1 marks this as the detail tab that findDetailTabIndex
            // searches for.
            int albumId = -101;
            String albumSource = "-101";

            TabModel tabModel = new TabModel();
            tabModel.setTitle(albumName);
            tabModel.setId(albumId);
            tabModel.setResourceGroupId(albumSource);
            tabModel.setIsVipTab(0);
            tabModel.setIsLookTab(0);
            tabModel.setIsSupportSort(false);
            tabModel.setIsNewUserTab(false);
            tabModel.setIsFocusTab(false);
            tabModel.setTabBizType(1);
            tabModel.setWidgetChangeStatus(WidgetChangeStatus.InitChange);
            return tabModel;
        }

        return null;
    }


    public int findDetailTabIndex(HomeTabLayout tabs, int currentPosition) {
        // Defaults to currentPosition when tabs, the adapter or a detail tab is missing, and only
        // the first countEnabledTabs items are searched. Example: enabled tabs with biz types 0,
        // 0, 1 give 2.
        int detailTabIndex = currentPosition;
        if (tabs != null) {
            final HomeTabAdapter adapter = tabs.getAdapter();
            if (adapter != null) {
                final int count = adapter.countEnabledTabs();
                for (int i = 0; i < count; i++) {
                    final TabItem item = adapter.getTabItem(i);
                    if (item != null && item.tabModel.getTabBizType() == 1) {
                        detailTabIndex = i;
                        break;
                    }
                }
            }
        }
        return detailTabIndex;
    }

    public int getTargetTabIndex() {
        int index = -1;
        if (activityRef == null) {
            return index;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return index;
        }
        final Intent intent = activity.getIntent();
        if (intent == null) {
            return index;
        }

        // An absent extra reads as -1 and is returned as is. Otherwise the result is the position
        // of the matching id in TabDataProvider's list, or -1 when nothing matches. Example:
        // target 7 in ids 3, 7, 9 gives 1.
        final int targetPageId = intent.getIntExtra("home_target_page", -1);
        if (targetPageId == -1) {
            return targetPageId;
        }

        int i = 0;
        List<TabModel> tabInfos = TabDataProvider.getInstance().getTabList();
        if (tabInfos != null) {
            for (TabModel tabModel : tabInfos) {
                if (targetPageId == tabModel.getId()) {
                    return i;
                }

                i++;
            }
        }

        return -1;
    }

    public boolean isOpenApkBackLauncher() {
        if (activityRef == null) {
            return false;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        final Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra("OPENAPK_BACK_LAUNCHER", false);
    }

    /**
     * 是否是从elder模式进入到主页逻辑
     */
    public boolean isFromElderMode() {
        if (activityRef == null) {
            return false;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        final Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        // Comparing from the constant side makes a missing extra give false instead of an
        // exception.
        return "elder_mode".equals(intent.getStringExtra("openHomeFrom"));
    }

    public boolean isOpenApkH5() {
        if (activityRef == null) {
            return false;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        final Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        int fromH5 = intent.getIntExtra("openapk_H5", -1);
        // Any present value counts, except that an explicit -1 cannot be told apart from an absent
        // extra and reads as false.
        if (fromH5 != -1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isDetailPageTarget() {
        if (activityRef == null) {
            return false;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        final Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }

        final int targetDetailPageId = intent.getIntExtra("home_detail_page", -1);
        LogUtils.d("HomeTabPageHelper", "targetDetailPageId = ", targetDetailPageId);
        // -101 marks a detail-page launch; an absent extra reads as -1 and gives false.
        return targetDetailPageId == -101;
    }

    public void setActivity(final Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 更新所处的page
     */
    public void updateTabPage(int newTabIndex, HomeController homeController) {
        if (homeController == null) {
            return;
        }
        final PageManager pageManager = homeController.getPageManage(newTabIndex);
        if (pageManager != null) {
            // Leaves and then re-enters the page at newTabIndex, in that order, to refresh it in
            // place. A null page manager leaves nothing to do.
            pageManager.leavePage(-1, -1);
            pageManager.onPageIn();
        }
    }

    public void updateAlbumInfo(Album album) {
        if (!isDetailPageTarget()) {
            return;
        }
        // Reached only after isDetailPageTarget found the activity and intent present. The album
        // is written even when null, so later getAlbumFromIntent and insertDetailTab calls return
        // null.
        Activity activity = activityRef.get();
        activity.getIntent().putExtra("albumInfo", album);
    }

    /**
     * If the intent has no Album, the title falls back to the default from getDisplayTitle.
     */
    public void onDetailIntent(final Intent intent) {
        final Album targetAlbum = getAlbumFromIntent(intent);
        // The album is stored before the title signal is sent, and only for a detail-page launch;
        // the title is sent in every case.
        updateAlbumInfo(targetAlbum);
        HomeObservableManager.getInstance().stringSignal.call(HomeTabPageHelper.getDisplayTitle(targetAlbum == null ? null : targetAlbum.name));
    }
}
