/*
 * Declares the AlDiff module's methods. They start activities by an int type, supply home top-bar
 * item classes and spacing, open other apps by package, build a VIP user info item, and register
 * cards with a ResolverRegistry. They also build tab page presenters and add local cards. Two
 * groups of int constants name the values callers pass: ACTIVITY_TYPE_* values 1 to 4 and TAB_*
 * values 0 and 1.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.uikit.ResolverRegistry;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.view.widget.vip.BaseVipItem;

@ModuleApi(id = 0x3AC00000, name = "AlDiff")
public interface IAlDiffApi extends IMMApi {
    /* 进入search activity */
    int ACTIVITY_TYPE_SEARCH = 1;
    /* 进入历史记录 activity */
    int ACTIVITY_TYPE_RECORD = 2;
    /* 进入 blue tooth接入 activity */
    int ACTIVITY_TYPE_SETTING_BLUETOOTH = 3;
    /* 进入 wifi list activity */
    int ACTIVITY_TYPE_SETTING_NETWORK = 4;

    /**
     * activityType is a plain int, so any value compiles; the ACTIVITY_TYPE_* constants 1 to 4
     * above are the named choices.
     */
    @Method(id = 1, type = MethodType.SEND)
    void startSpecificActivity(Context context, int activityType);

    @Method(id = 2, type = MethodType.GET)
    Class<? extends BaseTopBarItem> getHomeTopBarStatusItem();

    @Method(id = 3, type = MethodType.GET)
    int getHomeTopBarRightInterval();

    @Method(id = 4, type = MethodType.SEND)
    void jumpThirdAppByService(Context context, String pkg);

    /**
     * page is typed Object, so the compiler checks nothing about it; the boolean result is the
     * module's only answer.
     */
    @Method(id = 5, type = MethodType.GET)
    boolean startAppOrToDetailPage(Context context, Object page);

    @Method(id = 6, type = MethodType.GET)
    BaseVipItem getAlUserInfoItem(Context context, ViewGroup parent);

    @Method(id = 7, type = MethodType.SEND)
    void registerLocalSignalCard(final ResolverRegistry registry);

    @Method(id = 8, type = MethodType.SEND)
    void registerUserInfoListener();

    @Method(id = 9, type = MethodType.SEND)
    void registerLocalAppCard(final ResolverRegistry registry);

    /**
     * Returns Object, so the caller must cast the presenter to the type it expects.
     */
    @Method(id = 10, type = MethodType.GET)
    Object getTabPagePresenter(int tabType, Context context, TabModel tabModel);

    /**
     * TAB_APP (0) and TAB_MY (1) sit beside addLocalCards, whose first parameter is an int
     * tabType.
     */
    int TAB_APP = 0;
    int TAB_MY = 1;

    /**
     * Uses id 0, below the 1 to 10 range of the other methods, so every id in this interface stays
     * distinct.
     */
    @Method(id = 0, type = MethodType.SEND)
    void addLocalCards(int tabType, CardUpdateMessage cardUpdateMessage);
}
