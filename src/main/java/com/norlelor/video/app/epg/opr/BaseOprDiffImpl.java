/*
 * Shared behaviour for operator builds behind OprDiffApi. It hands card building, the network
 * error dialog and the device login fragment to helper classes. It also registers custom live item
 * and card types with the UIKit builder, sets network-check URLs from the build config, and
 * exposes TabUpdateState to callers. Subclasses supply only startCustomApp().
 */
package com.norlelor.video.app.epg.opr;

import android.content.Context;

import com.norlelor.uikit.UIKitBuilder;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.opr.buildtools.CardBuildTools;
import com.norlelor.video.app.epg.opr.nlive.NLiveCard;
import com.norlelor.video.app.epg.opr.i.NetworkDialogHelper;
import com.norlelor.video.app.epg.opr.eldermode.timesharing.TimeSharingPlayRightView;
import com.norlelor.video.app.epg.opr.eldermode.timesharing.TimeSharingRightItem;
import com.norlelor.video.app.epg.opr.item.NChannelItem;
import com.norlelor.video.app.epg.opr.item.NChannelView;
import com.norlelor.video.app.epg.opr.item.NLiveItem;
import com.norlelor.video.app.epg.opr.item.NLiveView;
import com.norlelor.video.app.epg.opr.item.news.LiveAIHeadNewsItem;
import com.norlelor.video.app.epg.opr.item.news.LiveAIHeadNewsView;
import com.norlelor.video.app.epg.opr.item.rating.RatingHotListItem;
import com.norlelor.video.app.epg.opr.item.rating.RatingHotListItemView;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.BaseLoginFragment;
import com.norlelor.video.app.epg.ui.ucenter.account.login.fragment.LoginDeviceFragment;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.launcher.EpgLauncherHelper;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;

abstract class BaseOprDiffImpl implements OprDiffApi {
    private static final String TAG = "BaseOprDiffImpl";

    @Override
    public void buildOprCards(CardUpdateMessage msg) {
        CardBuildTools.instance.buildCardsForCarrier(msg);
    }

    @Override
    public GlobalDialog configNetworkErrorDialog(Context context, GlobalDialog dialog) {
        new NetworkDialogHelper().setNetworkErrorDialog(context, dialog);
        // Returns the same dialog instance it was given, after the helper has set it up.
        return dialog;
    }

    @Override
    public BaseLoginFragment createLoginDeviceFragment() {
        return new LoginDeviceFragment();
    }

    @Override
    public void initElderTimeSharingLiveComponent(UIKitEngine uiKitEngine) {
        UIKitBuilder uiKitBuilder = uiKitEngine.getUIKitBuilder();
        // Item type 269 is tied to the time-sharing item and view classes on the engine's builder.
        uiKitBuilder.registerSpecialItem(269, TimeSharingRightItem.class, TimeSharingPlayRightView.class);
    }

    @Override
    public void initNetWorkManager() {
        // 开启内网检测时, 使用配置的网络检测地址.
        if (Project.getInstance().getBuild().isOprIntranetCheck()
                && !EpgLauncherHelper.isCommonNetEnabled()) {
            String defaultNetAddr = Project.getInstance().getBuild().getDefaultNetAddr();
            LogUtils.i(TAG, "initNetWorkManager() defaultNetAddr = ", defaultNetAddr);
            if (!StringUtils.isEmpty(defaultNetAddr)) {
                LogUtils.i(TAG, "initNetWorkManager() defaultNetAddr.split = ", (Object) defaultNetAddr.split(";"));
                // The setting holds semicolon-separated URLs, so "A;B" becomes the two entries A
                // and B. An empty setting leaves NetWorkManager unchanged.
                NetWorkManager.getInstance().setRequestUrl(defaultNetAddr.split(";"));
            }
        }
    }

    @Override
    public boolean isCanUpdateTabInfo() {
        // 控制直播全屏时, tab栏不能更新.
        return TabUpdateState.isTabUpdateEnabled();
    }

    @Override
    public void onPageForceStop(Item item) {
        // Type 2022 is registered below as NLiveItem and card type 144 as NLiveCard, so both
        // checks must pass before the parent can be cast.
        if (item.getType() == 2022 && item.getParent().getType() == 144) {
            ((NLiveCard) item.getParent()).forceStopPage();
        }
    }

    @Override
    public void registerSpecialLiveItem(UIKitBuilder builder) {
        // A null builder skips registration, but the completion log still prints.
        if (builder != null) {
            builder.registerSpecialItem(2023, NChannelItem.class, NChannelView.class);
            builder.registerSpecialItem(2022, NLiveItem.class, NLiveView.class);
            builder.registerSpecialItem(278, LiveAIHeadNewsItem.class, LiveAIHeadNewsView.class);
            builder.registerSpecialItem(3010, RatingHotListItem.class, RatingHotListItemView.class);
            // The type ids here must match the ones tested in onPageForceStop().
            builder.registerSpecialCard(144, NLiveCard.class);
        }

        LogUtils.d(TAG, "registerSpecialLiveItem complete");
    }

    /**
     * Re-declared abstract so each concrete operator build must provide its own custom-app launch.
     */
    @Override
    public abstract void startCustomApp(Context context, String param);
}
