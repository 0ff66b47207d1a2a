/*
 * Starts two home screens. openTabManager opens the tab manager screen through ARouter, but only
 * when the network check passes and TabDataProvider has both tab lists filled; otherwise it shows
 * a toast. openTvHomePage finds the tab whose channel id matches the given string and starts the
 * home intent with that tab's id as the target page.
 */
package com.norlelor.video.app.epg.home.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.interaction.HomeIntentFactory;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * @Description :首页页面跳转工具类
 */
public class TabSettingLauncher {

    private static String TAG = "HomeItemUtils";

    /**
     * 启动频道管理页面
     *
     * @param tab 来源
     */
    public static void openTabManager(Context context, String tab) {
        // Returns without any message when the network state check reports false.
        if (NetworkStatePresenter.getInstance().checkStateIllegal() == false) return;

        // Both the tab list and the managed-tab list must be non-empty; if either is null or
        // empty, a toast shows for 3000 ms.
        if (ListUtils.isEmpty(TabDataProvider.getInstance().getTabList()) || ListUtils.isEmpty(TabDataProvider.getInstance().getTabManageList())) {
            IQToast.showText(R.string.tab_manage_no_tab_data, 3000);
            return;
        }
        Postcard postcard = ARouter.getInstance().build("/home/tabManager");
        // A non-Activity context has no task to start the screen in, so the new-task flag is
        // added.
        if (!(context instanceof Activity)) {
            //如果是使用getApplicationContext来启动,需要添加flag FLAG_ACTIVITY_NEW_TASK
            postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        postcard.withAction("com.norlelor.video.app.epg.home.widget.tabmanager.TabManagerActivity")
                .withString("from", tab)
                .navigation(context);
    }

    /**
     * 打开首页,定位到频道号与 from 相同的tab,找不到时定位到第1页
     */
    public static void openTvHomePage(Context context, String from) {
        Log.d(TAG, "start open tv homepage");
        // -1 means no match. The first tab in list order whose channel id string equals from wins,
        // so from "5" matches a tab with channelId 5.
        int targetPage = -1;

        List<TabModel> tabModels = TabDataProvider.getInstance().getTabList();

        if (tabModels != null && !TextUtils.isEmpty(from)) {
            for (TabModel tab : tabModels) {
                if (from.equals(String.valueOf(tab.getChannelId()))) {
                    targetPage = tab.getId();
                    break;
                }
            }
        }

        LogUtils.d(TAG, "1 target page = ", targetPage);
        // No match, a null tab list or an empty from all fall back to page 1.
        if (targetPage == -1) {
            targetPage = 1;
        }
        LogUtils.d(TAG, "2 target page = ", targetPage);

        Intent intent = HomeIntentFactory.createHomeIntent();
        intent.putExtra("home_target_page", targetPage);
        // Launch failures are only logged, so the caller gets no signal.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.d(TAG, "ActivityNotFoundException", e);
        }
    }
}
