/*
 * Gives the top-bar VIP item its sports-membership behaviour: the constructor sets colours, icons
 * and skin backgrounds, getVipText picks the button label from login and sport-VIP status, and
 * onClick sends the user to the sports shop or to login. The tip text comes from an observer
 * registered on ExtendDataBus through registerVipMarketObserver. Each update stores the text in
 * vipTipText and notifies vipTipListener. updateVipTipView then shows the tip when the text is
 * non-empty and hides it otherwise. unregisterVipMarketObserver stops further updates.
 */
package com.norlelor.video.lib.share.common.widget.topbar.vip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.model.SportNavigationModel;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.common.widget.topbar.view.TopBarVipItemView;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.SportNavigationPingback;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class SportsVIPStyle extends BaseVIPStyle {
    private static final String TAG = "BaseTopBarItem/SportsVIPStyle";

    /**
     * One observer instance is kept for the object's lifetime, so the register and unregister
     * calls check and remove the same object.
     */
    private final SportVipMarketTipInfoObserver mSportVipMarketTipInfoObserver = new SportVipMarketTipInfoObserver();

    public SportsVIPStyle(Context context) {
        super(context);
        this.focusedTextColor = ResourceUtil.getColor(R.color.sports_vip_button_color_focus);
        this.unfocusedTextColor = ResourceUtil.getColor(R.color.sports_vip_button_color_default);
        this.focusedIconRes = R.drawable.share_action_bar_child_sport_focus;
        this.unfocusedIconRes = R.drawable.share_action_bar_child_sport_default;
        // The with-tip and no-tip variants get the same skin background here and for the unfocused
        // pair, so a visible tip does not change the item's background.
        this.focusedBackgroundDrawableNoTipShown = SkinTransformUtils.getInstance().getFocusBackground(true);
        this.focusedBackgroundDrawableWithTipShown = SkinTransformUtils.getInstance().getFocusBackground(true);
        this.unfocusedBackgroundDrawableNoTipShown = SkinTransformUtils.getInstance().getFocusBackground(false);
        this.unfocusedBackgroundDrawableWithTipShown = SkinTransformUtils.getInstance().getFocusBackground(false);
    }

    /**
     * The annotation sets delivery on the main thread, so the listener callbacks below run on the
     * UI thread.
     */
    @SubscribeOnType(mergeEventsPost = true, sticky = true, threadMode = ThreadMode.MAIN)
    private class SportVipMarketTipInfoObserver
            implements IDataBus.Observer<SportNavigationModel> {

        @Override
        public void update(SportNavigationModel portalProgramInfoModel) {
            LogUtils.d(TAG, "SportVipMarketTipInfoObserver update: ", portalProgramInfoModel.text);
            updateSportVipMarketTipInfo(portalProgramInfoModel);
        }
    }

    private void updateSportVipMarketTipInfo(SportNavigationModel model) {
        LogUtils.d(TAG, "sport vip market tip info: ", model);
        // A null model clears the tip to an empty string, and updateVipTipView treats an empty
        // string as "hide".
        if (model != null) {
            this.vipTipText = model.text;
        } else {
            this.vipTipText = "";
        }

        // With no listener set, the new text is only stored and takes effect the next time
        // updateVipTipView runs.
        if (this.vipTipListener != null) {
            this.vipTipListener.onVipTipChange();
        }
    }

    @Override
    public String getVipText() {
        // Example: logged in and neither sport VIP nor ad sport VIP gives the open text; logged in
        // with either flag gives the renewal text; logged out always gives the open text.
        String text = "";
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) {
            if (!GetInterfaceTools.getIGalaAccountManager().isSportVip() && !GetInterfaceTools.getIGalaAccountManager().isAdSportVip()) {
                text = ResourceUtil.getStr(R.string.open_sport_vip_text);
            } else {
                text = ResourceUtil.getStr(R.string.xufei_sport_vip_text);
            }
        } else {
            text = ResourceUtil.getStr(R.string.open_sport_vip_text);
        }
        return text;
    }

    @Override
    public void onClick(boolean vipTipShown) {
        // The click pingback is sent only when the tip was visible, matching the show pingback
        // that updateVipTipView sends.
        if (vipTipShown) {
            SportNavigationPingback.postSportNavigationClick();
        }
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) {
            ARouter.getInstance().build("/xassports/shop").navigation(context);
        } else {
            // The login-gift flag from the dynamic config is passed to the login screen as its
            // isGuide argument.
            boolean isGuide = GetInterfaceTools
                    .getIDynamicQDataProvider()
                    .getDynamicQDataModel()
                    .getLoginGiftTop();
            GetInterfaceTools.getLoginProvider().startLoginActivity(context, "hometop", "", "", "", 10, isGuide, "2", 0);
        }
    }

    @Override
    public void registerVipMarketObserver() {
        // The isRegistered guard makes a repeated call a no-op, so the observer is not added
        // twice.
        if (!ExtendDataBus.getInstance().isRegistered(mSportVipMarketTipInfoObserver)) {
            ExtendDataBus.getInstance().register(mSportVipMarketTipInfoObserver);
        }
    }

    @Override
    public void unregisterVipMarketObserver() {
        // The same guard makes unregistering a no-op when the observer is not registered.
        if (ExtendDataBus.getInstance().isRegistered(mSportVipMarketTipInfoObserver)) {
            ExtendDataBus.getInstance().unRegister(mSportVipMarketTipInfoObserver);
        }
    }

    @Override
    public int getVipType() {
        return 1;
    }

    @Override
    public void updateIcon(TopBarVipItemView itemView) {
        // The icon follows the view's focus at the moment of the call, so it must be called again
        // after focus changes.
        itemView.setIconResource(itemView.hasFocus() ? getFocusedIconRes() : getUnfocusedIconRes());
    }

    @Override
    public void updateVipTipView(View vipTipView) {
        // showMarketInfo is only logged here and does not decide whether the tip is shown.
        LogUtils.d(TAG, "updateVipTipView , vipTipText: ", this.vipTipText, ", showMarketInfo: ", GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo());
        // TextUtils.isEmpty is true for both null and "", so either value hides the tip.
        if (TextUtils.isEmpty(this.vipTipText)) {
            if (this.vipTipListener != null) {
                this.vipTipListener.hideVipTipInfo();
            }
        } else {
            if (this.vipTipListener != null) {
                this.vipTipListener.showVipTipInfo(this.vipTipText, false);
            }
            // The show pingback is posted for every non-empty tip, even when no listener is set to
            // display it.
            SportNavigationPingback.postSportNavigationShow();
        }
    }
}
