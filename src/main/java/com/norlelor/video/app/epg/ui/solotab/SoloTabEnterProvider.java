/*
 * Opens the solo tab screen through an ARouter route, packing the tab details as extras and adding
 * FLAG_ACTIVITY_CLEAR_TOP. Each public start overload maps its arguments onto one of two private
 * builders, and the second builder also sends the isNewUserTab flag.
 */
package com.norlelor.video.app.epg.ui.solotab;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.solotab.TabEnterProvider;

public class SoloTabEnterProvider extends TabEnterProvider.TabEnterProviderBase implements TabEnterProvider {

    /**
     * Sends all ten values as route extras under fixed keys; the VIP flag goes under "isVip" and
     * the background image under "backImage".
     */
    private void startActivity(Context context, String sourceId, String tabName, String pageEnterName, boolean isVipTab, boolean isAdTab, String bgImage, String channelId, String tabSrc, String from) {
        Log.e("SoloTabEnterProvider", "start solotab activity, sourceId="+sourceId);
        ARouter.getInstance().build("/subject/solo_tab")
                .withString("sourceId", sourceId)
                .withBoolean("isVip", isVipTab)
                .withBoolean("isAdTab", isAdTab)
                .withString("backImage", bgImage)
                .withString("channelId", channelId)
                .withString("tabName", tabName)
                .withString("from", from)
                .withString("tabSrc", tabSrc)
                .withString("pageEnterName", pageEnterName)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context);
    }

    /**
     * Sends the same extras as startActivity plus isNewUserTab, so a change to the shared extras
     * has to be made in both builders.
     */
    private void startActivityWithNewUserTab(Context context, String sourceId, String tabName, String pageEnterName, boolean isVipTab, boolean isAdTab, String bgImage, String channelId, String tabSrc, String from, boolean isNewUserTab) {
        Log.e("SoloTabEnterProvider", "start solotab activity, sourceId="+sourceId);
        ARouter.getInstance().build("/subject/solo_tab")
                .withString("sourceId", sourceId)
                .withBoolean("isVip", isVipTab)
                .withBoolean("isAdTab", isAdTab)
                .withString("backImage", bgImage)
                .withString("channelId", channelId)
                .withString("tabName", tabName)
                .withString("from", from)
                .withString("tabSrc", tabSrc)
                .withString("pageEnterName", pageEnterName)
                .withBoolean("isNewUserTab", isNewUserTab)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context);
    }

    @Override
    public void start(Context context, TabModel tabModel, String tabSrc, String from) {
        Log.e("SoloTabEnterProvider", "start solotab activity,"+"context="+context+", tabModel="+tabModel+",tabSrc="+tabSrc+",from="+from);
        // Nothing is started when either the tab model or the context is null. The tab's channel
        // id is sent in its string form and pageEnterName as "".
        if (tabModel != null) {
            if(context != null) {
                startActivity(context, tabModel.getResourceGroupId(), tabModel.getTitle(), "", tabModel.isVipTab(), tabModel.isAdTab(), tabModel.getBackImg(), String.valueOf(tabModel.getChannelId()), tabSrc, from);
            }
        }
    }

    @Override
    public void start(Context context, String group, String title, String tabSrc, String from) {
        // Here the title becomes pageEnterName and tabName is "", with both flags false and an
        // empty background image and channel id. The context is not null-checked.
        startActivity(context, group, "", title, false, false, "", "", tabSrc, from);
    }

    /**
     * Uses the same argument mapping as the five-argument start, but goes through the builder that
     * also sends isNewUserTab.
     */
    public void start(Context context, String group, String title, String tabSrc, String from, boolean isNewUserTab) {
        startActivityWithNewUserTab(context, group, "", title, false, false, "", "", tabSrc, from, isNewUserTab);
    }
}
