/*
 * Extends the UIKit builder's default registry with this app's item and card types. After the base
 * registrations, each registerCommonItem call binds a numeric item type to a model class and a
 * view class, and each registerCommonCard call binds a card type to a card class. One model class
 * serves many types with different views, such as BaseBtnItem with StandardItemView,
 * TennisVipItemView, SportCenterItemView, VipBuyItemView and RecordWithProcessItemView. Several
 * entries are added only when a build setting, feature flag, account mode or dynamic data switch
 * allows it. Those switches are read while this method runs.
 */
package com.norlelor.video.lib.share.uikit;

import android.content.Context;

import com.norlelor.uikit.ResolverRegistry;
import com.norlelor.uikit.UIKitBuilder;
import com.norlelor.uikit.card.LoadingCard;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.modulemanager.api.IAlDiffApi;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.card.ColorFocusCard;
import com.norlelor.video.lib.share.card.ColumnGroupCard;
import com.norlelor.video.lib.share.uikit.card.CubeRotateAnimationCard;
import com.norlelor.video.lib.share.uikit.card.DateSubscribeCard;
import com.norlelor.video.lib.share.card.DefaultActionCard;
import com.norlelor.video.lib.share.card.FocusBgCard;
import com.norlelor.video.lib.share.card.ItemLimitCard;
import com.norlelor.video.lib.share.card.KidsRecordCard;
import com.norlelor.video.lib.share.uikit.card.MoveManagerCard;
import com.norlelor.video.lib.share.card.MovieMagicCard;
import com.norlelor.video.lib.share.uikit.card.ScreenProjectionCard;
import com.norlelor.video.lib.share.uikit.card.ScrollNoticeCard;
import com.norlelor.video.lib.share.card.StopUpdateCard;
import com.norlelor.video.lib.share.uikit.card.TennisReservationCard;
import com.norlelor.video.lib.share.card.TimeLineCard;
import com.norlelor.video.lib.share.card.WrapperCard;
import com.norlelor.video.lib.share.uikit2.item.BarrageItem;
import com.norlelor.video.lib.share.uikit2.item.BaseBtnItem;
import com.norlelor.video.lib.share.uikit2.item.BaseNewIconItem;
import com.norlelor.video.lib.share.uikit2.item.CardTitleItem;
import com.norlelor.video.lib.share.uikit2.item.CommonSettingItem;
import com.norlelor.video.lib.share.uikit2.item.HScrollItem;
import com.norlelor.video.lib.share.uikit2.item.HistoryItem;
import com.norlelor.video.lib.share.uikit2.item.MessageCenterItem;
import com.norlelor.video.lib.share.uikit2.item.MovieMagicChangeItem;
import com.norlelor.video.lib.share.uikit2.item.NewVipItem;
import com.norlelor.video.lib.share.uikit2.item.RecordItem;
import com.norlelor.video.lib.share.uikit2.item.RefreshCardCubeAnimItem;
import com.norlelor.video.lib.share.uikit2.item.SmallWindowTabItem;
import com.norlelor.video.lib.share.uikit2.item.TabHeaderItem;
import com.norlelor.video.lib.share.uikit2.item.TabItem;
import com.norlelor.video.lib.share.uikit2.item.SubscribeCollectionItem;
import com.norlelor.video.lib.share.uikit2.item.SubscribeItem;
import com.norlelor.video.lib.share.uikit2.item.TabItem2;
import com.norlelor.video.lib.share.uikit2.item.TaskItem;
import com.norlelor.video.lib.share.uikit2.item.TvVipItem;
import com.norlelor.video.lib.share.uikit2.item.UpgradeSettingItem;
import com.norlelor.video.lib.share.uikit2.item.VipBenefitItem;
import com.norlelor.video.lib.share.uikit2.item.VipInfoItem;
import com.norlelor.video.lib.share.uikit2.item.VipSignInItem;
import com.norlelor.video.lib.share.uikit2.view.HScrollView;
import com.norlelor.video.lib.share.uikit2.view.HeaderItemView;
import com.norlelor.video.lib.share.uikit2.view.HistoryAllEntryItemView;
import com.norlelor.video.lib.share.uikit2.view.LoginSettingItemView;
import com.norlelor.video.lib.share.uikit2.view.MovieMagicChangeItemView;
import com.norlelor.video.lib.share.uikit2.view.NewVipItemView;
import com.norlelor.video.lib.share.uikit2.view.RecordWithProcessItemView;
import com.norlelor.video.lib.share.uikit2.view.RoundedTabHeaderView;
import com.norlelor.video.lib.share.uikit2.view.SettingItemView;
import com.norlelor.video.lib.share.uikit2.view.SportCenterItemView;
import com.norlelor.video.lib.share.uikit2.view.StarRecommendHeaderItemView;
import com.norlelor.video.lib.share.uikit2.view.SubscribeCollectionItemView;
import com.norlelor.video.lib.share.uikit2.view.SubscribeItemView;
import com.norlelor.video.lib.share.uikit2.view.TaskItemView;
import com.norlelor.video.lib.share.uikit2.view.TennisVipItemView;
import com.norlelor.video.lib.share.uikit2.view.TextTabHeaderItemView;
import com.norlelor.video.lib.share.uikit2.view.VipBenefitItemView;
import com.norlelor.video.lib.share.uikit2.view.VipBuyItemView;
import com.norlelor.video.lib.share.uikit2.view.VipItem2View;
import com.norlelor.video.lib.share.uikit2.view.VipItemView;
import com.norlelor.video.lib.share.uikit2.view.VipSignInItemView;
import com.norlelor.video.lib.share.uikit2.view.barrage.bottomscroll.BarrageBottomItemView;
import com.norlelor.video.lib.share.uikit2.view.barrage.scroll.BarrageItemView;
import com.norlelor.video.lib.share.uikit2.view.cuberotate.RefreshCardCubeAnimItemView;
import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;
import com.norlelor.video.lib.share.uikit2.view.widget.record.HistoryItemView;
import com.norlelor.video.lib.share.uikit2.view.widget.record.RecordItemView;
import com.norlelor.video.lib.share.uikit2.view.widget.timeline.TimeLineItem;
import com.norlelor.video.lib.share.uikit2.view.widget.timeline.TimeLineItemView;
import com.norlelor.video.lib.share.uikit2.view.widget.userinfo.VipInfoCard;
import com.norlelor.video.lib.share.uikit2.view.widget.userinfo.VipInfoItemView;
import com.norlelor.video.module.v2.ModuleManager;

public class AppUIKitBuilder extends UIKitBuilder {
    /**
     * Protected, so instances come from this package or from subclasses; UikitEngineFactory
     * creates one on each createEngine call.
     */
    protected AppUIKitBuilder(Context context) {
        super(context);
    }

    @Override
    protected void onInstallDefaultRegistry(ResolverRegistry registry) {
        // The framework's default registrations run first, so the app entries below are added on
        // top of them.
        super.onInstallDefaultRegistry(registry);

        // Types 201 to 217 mostly pair BaseBtnItem with StandardItemView. 210 uses RecordItem, and
        // 216 uses MessageCenterItem with VipItemView, the same pair later given to 221.
        registry.registerCommonItem(201, BaseBtnItem.class, StandardItemView.class);
        registry.registerCommonItem(210, RecordItem.class, RecordItemView.class);
        registry.registerCommonItem(212, BaseBtnItem.class, StandardItemView.class);
        registry.registerCommonItem(215, BaseBtnItem.class, StandardItemView.class);
        registry.registerCommonItem(216, MessageCenterItem.class, VipItemView.class);
        registry.registerCommonItem(217, BaseBtnItem.class, StandardItemView.class);

        // Only when isFeatureOne returns true does the AlDiff module, looked up by name and
        // IAlDiffApi, register its local app and signal cards into this same registry. It is
        // fetched once for each of the two calls.
        if (FeatureFlags.isFeatureOne())
        {
            ModuleManager.getModule("AlDiff", IAlDiffApi.class).registerLocalAppCard(registry);
            ModuleManager.getModule("AlDiff", IAlDiffApi.class).registerLocalSignalCard(registry);
        }

        // Types 218, 290 and 272 always get the subscribe collection pair. 219 gets it only in
        // builds that support subscription, the same check that gates card 104 below.
        registry.registerCommonItem(218, SubscribeCollectionItem.class, SubscribeCollectionItemView.class);
        registry.registerCommonItem(290, SubscribeCollectionItem.class, SubscribeCollectionItemView.class);
        if (Project.getInstance().getBuild().isSupportSubscribe()) {
            registry.registerCommonItem(219, SubscribeCollectionItem.class, SubscribeCollectionItemView.class);
        }

        registry.registerCommonItem(272, SubscribeCollectionItem.class,
                SubscribeCollectionItemView.class);

        registry.registerCommonItem(220, BaseBtnItem.class, StandardItemView.class);
        registry.registerCommonItem(221, MessageCenterItem.class, VipItemView.class);

        registry.registerCommonItem(222, BaseBtnItem.class, StandardItemView.class);

        registry.registerCommonItem(102, TimeLineItem.class, TimeLineItemView.class);

        // Settings types use BaseNewIconItem with SettingItemView, except 227, whose model is
        // UpgradeSettingItem while its view stays SettingItemView.
        registry.registerCommonItem(224, BaseNewIconItem.class, SettingItemView.class);

        registry.registerCommonItem(226, BaseNewIconItem.class, SettingItemView.class);

        registry.registerCommonItem(227, UpgradeSettingItem.class, SettingItemView.class);

        registry.registerCommonItem(229, BaseNewIconItem.class, SettingItemView.class);

        registry.registerCommonItem(266, BaseNewIconItem.class, SettingItemView.class);

        // Type 230 is registered only when the build's isSupportCustomer returns true.
        if (Project.getInstance().getBuild().isSupportCustomer()) {
            registry.registerCommonItem(230, BaseNewIconItem.class, SettingItemView.class);
        }

        // The next six checks are filters: when the build's filter for a setting returns true,
        // that type (223, 225, 228, 232, 231 or 233) stays unregistered. 225 is the only one with
        // CommonSettingItem, and 233 the only one with LoginSettingItemView.
        if (!Project.getInstance().getBuild().isFilterUikitItemNetSetting()) {
            registry.registerCommonItem(223, BaseNewIconItem.class, SettingItemView.class);
        }

        if (!Project.getInstance().getBuild().isFilterUikitItemCommonSetting()) {
            registry.registerCommonItem(225, CommonSettingItem.class, SettingItemView.class);
        }

        if (!Project.getInstance().getBuild().isFilterUikitItemHelpCenterSetting()) {
            registry.registerCommonItem(228, BaseNewIconItem.class, SettingItemView.class);
        }

        if (!Project.getInstance().getBuild().isFilterUikitItemAccountManageSetting()) {
            registry.registerCommonItem(232, BaseNewIconItem.class, SettingItemView.class);
        }

        if (!Project.getInstance().getBuild().isFilterUikitItemDeviceInfoSetting()) {
            registry.registerCommonItem(231, BaseNewIconItem.class, SettingItemView.class);
        }

        if (!Project.getInstance().getBuild().isFilterUikitItemExitLoginSetting()) {
            registry.registerCommonItem(233, BaseNewIconItem.class, LoginSettingItemView.class);
        }

        registry.registerCommonItem(234, BaseNewIconItem.class, SettingItemView.class);
        registry.registerCommonItem(235, BaseNewIconItem.class, SettingItemView.class);

        registry.registerCommonItem(237, BaseBtnItem.class, StandardItemView.class);
        registry.registerCommonItem(238, BaseBtnItem.class, StandardItemView.class);

        registry.registerCommonItem(239, TvVipItem.class, VipItem2View.class);

        registry.registerCommonItem(240, BaseNewIconItem.class, SettingItemView.class);

        // Type 241 keeps the BaseBtnItem model but takes TennisVipItemView, so for these button
        // types the view class, not the model class, tells them apart.
        registry.registerCommonItem(241, BaseBtnItem.class, TennisVipItemView.class);
        registry.registerCommonItem(242, BaseBtnItem.class, StandardItemView.class);

        registry.registerCommonItem(236, HistoryItem.class, HistoryItemView.class);
        // Types in the 2000 range (2007, 2009, 2011, 2015, 2016, 2025, 2050) each pair a model
        // with a view of their own; 2009 uses the base Item class.
        registry.registerCommonItem(2007, SubscribeItem.class, SubscribeItemView.class);

        // Types 101 to 105 bind header and tab models to their header views.
        registry.registerCommonItem(101, CardTitleItem.class, HeaderItemView.class);
        registry.registerCommonItem(102, TimeLineItem.class, TimeLineItemView.class);
        registry.registerCommonItem(103, TabItem2.class, TextTabHeaderItemView.class);
        registry.registerCommonItem(104, SmallWindowTabItem.class, RoundedTabHeaderView.class);
        registry.registerCommonItem(105, TabHeaderItem.class, StarRecommendHeaderItemView.class);

        registry.registerCommonItem(2009, Item.class, HistoryAllEntryItemView.class);
        registry.registerCommonItem(2011, VipInfoItem.class, VipInfoItemView.class);
        registry.registerCommonItem(243, BaseBtnItem.class, StandardItemView.class);
        registry.registerCommonItem(244, BaseBtnItem.class, StandardItemView.class);
        registry.registerCommonItem(247, BaseBtnItem.class, StandardItemView.class);
        registry.registerCommonItem(251, BaseBtnItem.class, StandardItemView.class);
        registry.registerCommonItem(252, BaseBtnItem.class, StandardItemView.class);
        registry.registerCommonItem(253, BaseBtnItem.class, StandardItemView.class);

        registry.registerCommonItem(2015, NewVipItem.class, NewVipItemView.class);

        registry.registerCommonItem(2016, HScrollItem.class, HScrollView.class);
        registry.registerCommonItem(2025, MovieMagicChangeItem.class, MovieMagicChangeItemView.class);

        registry.registerCommonItem(262, BaseBtnItem.class, StandardItemView.class);

        registry.registerCommonItem(275, BaseBtnItem.class, SportCenterItemView.class);

        // Type 261 with VipBuyItemView is registered only while isOpenApkMixShieldVipBuy returns
        // false.
        if (!Project.getInstance().getBuild().isOpenApkMixShieldVipBuy()) {
            registry.registerCommonItem(261, BaseBtnItem.class, VipBuyItemView.class);
        }

        registry.registerCommonItem(260, BaseBtnItem.class, StandardItemView.class);

        registry.registerCommonItem(255, BaseBtnItem.class, StandardItemView.class);

        registry.registerCommonItem(303, BaseBtnItem.class, StandardItemView.class);

        registry.registerCommonItem(264, BaseBtnItem.class, StandardItemView.class);

        // Type 3008 depends on the group account mode rather than on the build, through
        // GroupAccountUtils.isOprFusion2.
        if (GroupAccountUtils.isOprFusion2()) {
            registry.registerCommonItem(3008, BaseBtnItem.class, StandardItemView.class);
        }

        // Type 265 needs both conditions, mix mode open and an operator version; either one alone
        // leaves it out.
        if (Project.getInstance().getBuild().isOpenApkMixMode() && Project.getInstance().getBuild().isOperatorVersion()) {
            registry.registerCommonItem(265, BaseNewIconItem.class, SettingItemView.class);
        }

        // 286 and 291 pair the VIP benefit and sign-in models with their matching views.
        registry.registerCommonItem(286, VipBenefitItem.class, VipBenefitItemView.class);
        registry.registerCommonItem(291, VipSignInItem.class, VipSignInItemView.class);

        registry.registerCommonItem(292, BaseBtnItem.class, RecordWithProcessItemView.class);

        registry.registerCommonItem(294, RefreshCardCubeAnimItem.class, RefreshCardCubeAnimItemView.class);
        // 295 and 296 share the BarrageItem model but differ in view, so the same item data can
        // drive either view.
        registry.registerCommonItem(295, BarrageItem.class, BarrageItemView.class);
        registry.registerCommonItem(296, BarrageItem.class, BarrageBottomItemView.class);

        registry.registerCommonItem(2050, TaskItem.class, TaskItemView.class);

        // Card registrations take only a card class, with no separate view, and come after all
        // item types.
        registry.registerCommonCard(101, ColumnGroupCard.class);
        registry.registerCommonCard(1012, DefaultActionCard.class);
        registry.registerCommonCard(103, TimeLineCard.class);
        if (Project.getInstance().getBuild().isSupportSubscribe()) {
            registry.registerCommonCard(104, DateSubscribeCard.class);
        }
        registry.registerCommonCard(111, FocusBgCard.class);
        registry.registerCommonCard(999, LoadingCard.class);
        registry.registerCommonCard(1002, StopUpdateCard.class);
        // Card 1004 needs two things at once: the build must not filter the VIP info card, and the
        // dynamic data model's getMemberInfoCard must return true now. Because the checks are
        // nested, the dynamic provider is queried only when the build allows the card.
        if (!Project.getInstance().getBuild().isFilterUikitCardVipInfoCard()) {
            if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getMemberInfoCard()) {
                registry.registerCommonCard(1004, VipInfoCard.class);
            }
        }

        // Card 1005 is registered only for projects where isOprProject returns true.
        if (Project.getInstance().getBuild().isOprProject()) {
            registry.registerCommonCard(1005, TennisReservationCard.class);
        }

        // Card 1007 depends on FunctionModeTool reporting child mode support.
        if (FunctionModeTool.get().isSupportChildMode()) {
            registry.registerCommonCard(1007, KidsRecordCard.class);
        }
        // The cards from here to the end are registered without conditions.
        registry.registerCommonCard(1009, ScreenProjectionCard.class);
        registry.registerCommonCard(106, WrapperCard.class);
        registry.registerCommonCard(124, MovieMagicCard.class);
        registry.registerCommonCard(1020, MoveManagerCard.class);

        registry.registerCommonCard(1010, ItemLimitCard.class);
        registry.registerCommonCard(126, ColorFocusCard.class);

        registry.registerCommonCard(129, CubeRotateAnimationCard.class);

        registry.registerCommonCard(146, ScrollNoticeCard.class);
    }
}
