/*
 * Drives the VIP entry of the top bar: it picks the icon by diamond status, builds the label from
 * a show strategy or from login and VIP state, and chooses the tip text. The tip comes either from
 * market tip models posted on ExtendDataBus or from an expiry countdown computed from the
 * account's VIP timestamps; both paths write the shared mActionBarVipTipModel, vipTipText and
 * sendVipTipPingback, then notify vipTipListener. Call registerVipMarketObserver before tips can
 * arrive, and unregisterVipMarketObserver to stop them. updateVipTipView shows or hides the tip
 * and sends the show pingback once per tip change. Clicks go through onNewVipBtnJump, which routes
 * to a web page through ARouter and falls back to onOldVipBtnJump whenever the tip model cannot
 * drive the jump.
 */
package com.norlelor.video.lib.share.common.widget.topbar.vip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.model.ActionBarVipTipModel;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarVIPItem;
import com.norlelor.video.lib.share.common.widget.topbar.view.TopBarVipItemView;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.ifimpl.opr.OprAccountHolder;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.vip.VipUserInfo;
import com.norlelor.video.lib.share.pingback.HomePingbackUtils;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.SmallWindowPingUtils;
import com.norlelor.video.lib.share.utils.UserUtil;
import com.sccngitv.rzd.R;

import java.util.HashMap;

public class NormalVIPStyle extends BaseVIPStyle {
    /**
     * Matched against ActionBarVipTipModel.type in onNewVipBtnJump to choose the cashier-page
     * jump, which uses the model's cashierUrl.
     */
    public static final String TO_PURCHASE = "5";
    /**
     * Matched against ActionBarVipTipModel.type to choose the H5 jump, which uses the model's url;
     * any other type falls back to the old jump.
     */
    public static final String TO_H5 = "4";

    /**
     * Current tip model, written either by the data bus observer or by updateOprVipExpireInfo;
     * null means no tip, so clicks take the old jump.
     */
    private ActionBarVipTipModel mActionBarVipTipModel;
    /**
     * Set to true on every tip change and cleared by updateVipTipView once the show pingback is
     * sent, so each new tip is reported a single time.
     */
    private boolean sendVipTipPingback = false; // if need send pingback

    private int mDefaultBackgroundColor;
    private int mFocusBackgroundStartColor;
    private int mFocusBackgroundEndColor;

    /**
     * A single final instance so that the isRegistered, register and unRegister calls all refer to
     * the same observer object.
     */
    private final NormalVipMarketTipInfoObserver mNormalVipMarketTipInfoObserver = new NormalVipMarketTipInfoObserver();
    private static final String TAG = "BaseTopBarItem/NormalVIPStyle";

    public NormalVIPStyle(Context context) {
        super(context);
        this.focusedTextColor = ResourceUtil.getColor(R.color.action_bar_vip_text_focus);
        this.unfocusedTextColor = ResourceUtil.getColor(R.color.action_bar_vip_text_normal);
        mDefaultBackgroundColor = ResourceUtil.getColor(R.color.color_1affffff);
        mFocusBackgroundStartColor = ResourceUtil.getColor(R.color.color_F5D7BA);
        mFocusBackgroundEndColor = ResourceUtil.getColor(R.color.color_D6A16F);
        // The focused drawables are built with true and the unfocused ones with false; all four
        // share the same three colors and the getPx(30) size value, so the with-tip and no-tip
        // variants currently render alike.
        focusedBackgroundDrawableNoTipShown = SkinTransformUtils.getInstance()
                .createGradientDrawable(true, mDefaultBackgroundColor,
                        mFocusBackgroundStartColor, mFocusBackgroundEndColor,
                        ResourceUtil.getPx(30));

        focusedBackgroundDrawableWithTipShown = SkinTransformUtils.getInstance()
                .createGradientDrawable(true, mDefaultBackgroundColor,
                        mFocusBackgroundStartColor, mFocusBackgroundEndColor,
                        ResourceUtil.getPx(30));

        unfocusedBackgroundDrawableNoTipShown = SkinTransformUtils.getInstance()
                .createGradientDrawable(false, mDefaultBackgroundColor,
                        mFocusBackgroundStartColor, mFocusBackgroundEndColor,
                        ResourceUtil.getPx(30));

        unfocusedBackgroundDrawableWithTipShown = SkinTransformUtils.getInstance()
                .createGradientDrawable(false, mDefaultBackgroundColor,
                        mFocusBackgroundStartColor, mFocusBackgroundEndColor,
                        ResourceUtil.getPx(30));
    }

    /**
     * Check show vip left days tip or not
     *
     * @return true if show vip left days tip
     */
    private boolean isShowVipLeftDaysTip() {
        // Priority 10 is exactly what updateOprVipExpireInfo gives the model it creates, so this
        // is true only while a non-empty expiry countdown is on display.
        return !TextUtils.isEmpty(vipTipText) && mActionBarVipTipModel != null && (mActionBarVipTipModel.getPriority() == 10);
    }

    @Override
    public int getFocusedIconRes() {
        // Recomputed on every call and written into the field before delegating, so the base
        // getter always returns the icon for the account's current diamond status.
        this.focusedIconRes = GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip() ? R.drawable.icon_vip_focus_m_diamond
                : R.drawable.icon_vip_focus_m_golden;
        return super.getFocusedIconRes();
    }

    @Override
    public int getUnfocusedIconRes() {
        // Same pattern as getFocusedIconRes: the field is refreshed first so super returns the
        // up-to-date unfocused icon.
        this.unfocusedIconRes = GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip() ? R.drawable.icon_vip_default_m_diamond
                : R.drawable.icon_vip_default_m_golden;
        return super.getUnfocusedIconRes();
    }


    /**
     * If the jump url is empty, fall back to the old vip jump.
     *
     * @param url jump url
     * @return true if no jump url
     */
    private boolean oldVipNavigation(String url) {
        // Empty covers both null and "". In that case the old jump runs immediately, and true
        // tells the caller to abandon its own navigation.
        if (StringUtils.isEmpty(url)) {
            LogUtils.e(TAG, "jump url is null");
            onOldVipBtnJump();
            return true;
        }
        return false;
    }

    // old vip text
    private String oldVipText() {
        // Activation takes precedence over every login state. Otherwise a non-empty auth cookie
        // counts as logged in: OTT or diamond VIPs get the renew text and others get the open
        // text, OPR project builds override either with the my-VIP text, and logged-out users get
        // the open text.
        if (GetInterfaceTools.getIGalaVipManager().needShowActivationPage()) {
            return TopBarVIPItem.TOP_BAR_TIME_NAME_GET_VIP;
        } else {
            String cookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
            LogUtils.d(TAG, "getNormalVipText --- cookie = ", cookie);
            String text;
            if (!StringUtils.isEmpty(cookie)) {
                LogUtils.d(TAG, "getNormalVipText --- 账号已经登录");
                if (UserUtil.isOTTVip() || GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip()) {
                    text = TopBarVIPItem.TOP_BAR_TIME_NAME_RENEW_VIP;
                    LogUtils.d(TAG, "getNormalVipText --- text = ", text);
                } else {
                    text = TopBarVIPItem.TOP_BAR_TIME_NAME_OPEN_VIP;
                    LogUtils.d(TAG, "getNormalVipText --- text = ", text);
                }
                if (Project.getInstance().getBuild().isOprProject()) {
                    text = TopBarVIPItem.TOP_BAR_TIME_NAME_MY_VIP;
                }
            } else {
                LogUtils.d(TAG, "getNormalVipText --- 账号未登录");
                text = TopBarVIPItem.TOP_BAR_TIME_NAME_OPEN_VIP;
            }
            return text;
        }
    }

    private void updateVipMarketTipInfo(ActionBarVipTipModel vipTipInfo) {
        LogUtils.d(TAG, "updateVipMarketTipInfo: ", vipTipInfo);
        // The expiry check runs first so that, if it installs a countdown tip,
        // isShowVipLeftDaysTip below is already true and the incoming market tip is dropped
        // instead of overwriting the countdown.
        updateOprVipExpireInfo();
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
        boolean vipLeftDaysShown = isShowVipLeftDaysTip();
        LogUtils.d(TAG, "updateVipMarketTipInfo login: ", isLogin, ",vipLeftDaysShown: ", vipLeftDaysShown);
        // If show VIP left days tip, don't update msg
        if (!(isLogin && vipLeftDaysShown)) {
            // Reached when logged out or when no countdown is shown; the new model replaces the
            // old one and the listener is told to redraw.
            mActionBarVipTipModel = vipTipInfo;
            sendVipTipPingback = true;
            if (vipTipListener != null) {
                vipTipListener.onVipTipChange();
            }
        }
    }

    @Override
    public String getVipText() {
        // An empty strategy text means the label yields to the tip: "" is returned when tip text
        // exists, and the old text is used otherwise. A null text also falls back to the old text;
        // any other text is passed through limitLength with 10.
        if (actionBarVipShowStrategy != null) {
            String text = actionBarVipShowStrategy.getVipText();
            if ("".equals(text)) {
                return TextUtils.isEmpty(actionBarVipShowStrategy.getVipTipText()) ? oldVipText() : "";
            }
            return text == null ? oldVipText() : SmallWindowPingUtils.limitLength(text, 10);
        }
        return oldVipText();
    }

    @Override
    public void onClick(boolean fromTip) {
        // A tip click first rewrites a tab-scoped qtcurl to the current tab name, so the click
        // pingback carries the tab actually shown, for example "tab_" plus
        // HomePingbackUtils.mTabName. Clicks from the tip and from the button both end in the same
        // jump.
        if (fromTip) {
            String qtcurl = GetInterfaceTools.getActionBarVipTipPingback().getQtcurl();
            if (!StringUtils.isEmpty(qtcurl) && qtcurl.startsWith("tab_")) {
                GetInterfaceTools.getActionBarVipTipPingback().setQtcurl("tab_" + HomePingbackUtils.mTabName);
            }
            GetInterfaceTools.getActionBarVipTipPingback().sendVipMarketClickSuccessPingback(pingbackParams.tabName);
        }
        onNewVipBtnJump();
    }

    /**
     * @return the type of current status
     */
    @Override
    public int getVipType() {
        // This style always reports type 0.
        return 0;
    }

    /**
     * jump when click
     */
    protected void onNewVipBtnJump() {
        // Group account rights force market info on even when the dynamic config turns it off.
        boolean showMarketInfo = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo();
        if (new OprAccountHolder().getDiffImpl().isGroupAccountRights()) {
            showMarketInfo = true;
        }
        // The old jump is used when no tip model exists, on operator-version builds, or when
        // market info is off; only after this check can the model's type pick a route.
        if (mActionBarVipTipModel == null
                || Project.getInstance().getBuild().isOperatorVersion()
                || !showMarketInfo) {
            onOldVipBtnJump();
            return;
        }
        String type = mActionBarVipTipModel.type;
        LogUtils.d(TAG, "onNewVipBtnJump type: ", type);
        if (TO_H5.equals(type)) {
            LogUtils.d(TAG, "jump to h5,url is: ", mActionBarVipTipModel.url);
            if (oldVipNavigation(mActionBarVipTipModel.url)) {
                return;
            }

            // fv and fc from the model are appended to the H5 url by WebUtils.generatePageUrl
            // before the web page is opened.
            HashMap<String, String> params = new HashMap<>();
            params.put("fv", mActionBarVipTipModel.fv);
            params.put("fc", mActionBarVipTipModel.fc);
            Postcard postcard = ARouter.getInstance().build("/web/common")
                    .withString("pageUrl", WebUtils.generatePageUrl(mActionBarVipTipModel.url, params))
                    .withLong("enter_timestamp", System.currentTimeMillis())
                    .withString("from", pingbackParams.from)
                    .withString("buyFrom", pingbackParams.buy_from)
                    .withInt("enterType", pingbackParams.entertype);


            // The model's entry value is added to the postcard after the shared extras and before
            // navigation.
            postcard.withInt("entry", mActionBarVipTipModel.entry);
            postcard.navigation(context);
        } else if (TO_PURCHASE.equals(type)) {
            LogUtils.d(TAG, "jump to purchase page");
            if (oldVipNavigation(mActionBarVipTipModel.cashierUrl)) {
                return;
            }
            // Unlike the H5 route, this cashier route adds incomeSrc and pageType 2, and it opens
            // cashierUrl rather than url.
            String incomeSrc = PingBackCollectionFieldUtils.getIncomeSrc();
            HashMap<String, String> params = new HashMap<>();
            params.put("fv", mActionBarVipTipModel.fv);
            params.put("fc", mActionBarVipTipModel.fc);
            ARouter.getInstance().build("/web/common")
                    .withString("pageUrl", WebUtils.generatePageUrl(mActionBarVipTipModel.cashierUrl, params))
                    .withLong("enter_timestamp", System.currentTimeMillis())
                    .withString("incomeSrc", incomeSrc)
                    .withString("from", pingbackParams.from)
                    .withInt("pageType", 2)
                    .withString("from", pingbackParams.from)
                    .withInt("enterType", pingbackParams.entertype)
                    .navigation(context);
        } else {
            // error
            LogUtils.d(TAG, "unknown type: ", type);
            // Any type other than "4" or "5", including null, falls back to the old jump.
            onOldVipBtnJump();
        }

    }

    /**
     * Jump to pages when click vip.
     */
    protected void onOldVipBtnJump() {
        // The VIP url is read from the dynamic model when one exists, but the activation check
        // below still wins over it.
        String vipUrl = "";
        IDynamicResult result = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (result != null) {
            vipUrl = result.getHomeHeaderVipUrl();
        }
        if (GetInterfaceTools.getIGalaVipManager().needShowActivationPage()) {
            // The activation page returns early, so neither web route runs while activation is
            // pending.
            GetInterfaceTools.getLoginProvider().startActivateActivity(context, pingbackParams.from, 7);
            return;
        }
        if (!StringUtils.isEmpty(vipUrl)) {
            LogUtils.d(TAG, "vip click url = ", vipUrl);
            ARouter.getInstance()
                    .build("/web/common")
                    .withString("pageUrl", vipUrl)
                    .withLong("enter_timestamp", System.currentTimeMillis())
                    .withString("from", pingbackParams.from)
                    .withString("buyFrom", pingbackParams.buy_from).navigation(context);
        } else {
            LogUtils.w(TAG, "vip click url is empty");
            // With no configured url, the cashier page opens instead; a non-empty incomeSrc on the
            // pingback parameters is preferred over the collected one, and buySource is added only
            // when it is set.
            String incomeSrc = TextUtils.isEmpty(pingbackParams.incomeSrc) ? PingBackCollectionFieldUtils.getIncomeSrc() : pingbackParams.incomeSrc;
            Postcard card = ARouter.getInstance()
                    .build("/web/common").withInt("currentPageType", 1)
                    .withLong("enter_timestamp", System.currentTimeMillis())
                    .withString("incomeSrc", incomeSrc)
                    .withString("from", pingbackParams.from)
                    .withInt("pageType", 2)
                    .withInt("enterType", pingbackParams.entertype)
                    .withString("buyFrom", pingbackParams.buy_from);
            if (!TextUtils.isEmpty(pingbackParams.buySource)) {
                card.withString("buySource", pingbackParams.buySource);
            }
            card.navigation(context);
        }
    }

    /**
     * Observer update vip market tip info.
     */
    @SubscribeOnType(mergeEventsPost = true, threadMode = ThreadMode.MAIN, sticky = true)
    private class NormalVipMarketTipInfoObserver implements IDataBus.Observer<ActionBarVipTipModel> {
        @Override
        public void update(ActionBarVipTipModel vipTipInfo) {
            LogUtils.d(TAG, "VipMarketTipInfoObserver update: ", vipTipInfo.text);
            updateVipMarketTipInfo(vipTipInfo);
        }
    }

    /**
     * Register vip market tip info observer.
     */
    @Override
    public void registerVipMarketObserver() {
        // The isRegistered guard keeps repeated calls from registering the observer twice. The
        // expiry tip is then computed at once, so a countdown can appear without any bus event.
        if (!ExtendDataBus.getInstance().isRegistered(mNormalVipMarketTipInfoObserver)) {
            ExtendDataBus.getInstance().register(mNormalVipMarketTipInfoObserver);
        }
        updateOprVipExpireInfo();
    }

    /**
     * unregister vip market tip info observer.
     */
    @Override
    public void unregisterVipMarketObserver() {
        // Unregistering only when registered makes repeated or unmatched calls harmless.
        if (ExtendDataBus.getInstance().isRegistered(mNormalVipMarketTipInfoObserver)) {
            ExtendDataBus.getInstance().unRegister(mNormalVipMarketTipInfoObserver);
        }
    }

    @Override
    public void updateIcon(TopBarVipItemView viewHolder) {
        // When a strategy is present it chooses how to show both icons; otherwise the icon follows
        // the view's current focus.
        if (actionBarVipShowStrategy != null) {
            actionBarVipShowStrategy.showIcon(context, viewHolder, getFocusedIconRes(), getUnfocusedIconRes());
        } else {
            viewHolder.setIconResource(viewHolder.hasFocus() ? getFocusedIconRes() : getUnfocusedIconRes());
        }
    }

    /**
     * Show vip left days tip when the logged-in user's vip expires within 7 days.
     */
    public void updateOprVipExpireInfo() {
        // If opr fusion or group account build, return
        if (Project.getInstance().getBuild().isOprFusion() || new OprAccountHolder().getDiffImpl().isGroupAccountRights()) {
            // OPR fusion builds and group-account-rights accounts never get the countdown tip.
            return;
        }

        if (GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
            VipUserInfo mUserInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
            if (mUserInfo == null) {
                return;
            }
            // The countdown is computed only when at least one of the listed VIP types is active
            // and the user is logged in with user info available.
            if (mUserInfo.isVipType5Active() || mUserInfo.isVipType4Active() || mUserInfo.isVipType8Active() || mUserInfo.isVipType20Active()) {
                long goldVipTimeStamp = GetInterfaceTools.getIGalaAccountManager().getTvGoldVipTimeStamp();
                LogUtils.d(TAG, "updateOprVipExpireInfo, user expire time = ", goldVipTimeStamp);
                // The method returns only when both the gold timestamp and the type-20 deadline
                // are non-positive. If only one is valid, the other's day count is negative and
                // its text stays empty.
                if (goldVipTimeStamp <= 0 && mUserInfo.getVipType20Deadline() <= 0) { // invalid or expired, return
                    LogUtils.d(TAG, "vip expired");
                    return;
                }

                long currentTimeStamp = DeviceUtils.getServerTimeMillis();
                // A server time of 0 is taken as unavailable, and the device clock is used
                // instead.
                if (currentTimeStamp == 0) {
                    currentTimeStamp = System.currentTimeMillis();
                }
                // Integer division truncates toward zero. For example, 2.5 days left gives 2,
                // shown as 3; half a day left, or half a day past, gives 0, shown as 1. A result
                // in the range 0 to 7 therefore displays 1 to 8.
                long vodLeftDays = (goldVipTimeStamp - currentTimeStamp) / (24 * 3600 * 1000);
                long liveLeftDays = (mUserInfo.getVipType20Deadline() - currentTimeStamp) / (24 * 3600 * 1000);
                String vodShowText = "";
                String liveShowText = "";
                if (mUserInfo.isVipType5Active() && vodLeftDays >= 0 && vodLeftDays <= 7) { // vip type5 left days <= 7 days
                    vodShowText = TopBarVIPItem.TOP_BAR_TIME_TXT_VOD + (vodLeftDays + 1) + TopBarVIPItem.TOP_BAR_TIME_TXT_EXPIRE;
                }

                if (mUserInfo.isVipType20Active() && liveLeftDays >= 0 && liveLeftDays <= 7) { // vip type20 left days <= 7 days
                    liveShowText = TopBarVIPItem.TOP_BAR_TIME_TXT_LIVE + (liveLeftDays + 1) + TopBarVIPItem.TOP_BAR_TIME_TXT_EXPIRE;
                }

                String showText;
                // When both texts exist, equal day counts collapse into one unprefixed text.
                // Otherwise the sooner expiry comes first, joined by a full-width comma: vod 2 and
                // live 5 gives the vod text, then the live text. When only one text exists, the
                // concatenation simply yields that text.
                if (!TextUtils.isEmpty(vodShowText) && !TextUtils.isEmpty(liveShowText)) {
                    if (vodLeftDays == liveLeftDays) {// same left days: show one text without vod/live prefix
                        showText = (vodLeftDays + 1) + TopBarVIPItem.TOP_BAR_TIME_TXT_EXPIRE;
                    } else {
                        if (vodLeftDays < liveLeftDays) {
                            showText = String.format("%s，%s", vodShowText, liveShowText);
                        } else {
                            showText = String.format("%s，%s", liveShowText, vodShowText);
                        }
                    }
                } else {
                    showText = String.format("%s%s", vodShowText, liveShowText);
                }
                LogUtils.d(TAG, "vodLeftDays: ", vodLeftDays, "  liveShowText: ", liveLeftDays);
                if (!TextUtils.isEmpty(showText)) {
                    LogUtils.d(TAG, "expire text: ", showText);
                    // The pingback copy is marked as deadline, and the countdown model with
                    // priority 10 is installed, which makes updateVipMarketTipInfo skip later
                    // market tips.
                    pingbackParams.copy = "deadline";
                    vipTipText = showText;
                    /**
                    * if we show vip left days tip, need not update vip tip to use vip left tip
                    * @see com.norlelor.video.lib.share.common.widget.topbar.vip.NormalVIPStyle#updateVipMarketTipInfo(ActionBarVipTipModel) 
                    */
                    sendVipTipPingback = true; // need send pingback when show vip tip
                    mActionBarVipTipModel = new ActionBarVipTipModel(10);
                    if (vipTipListener != null) {
                        vipTipListener.onVipTipChange();
                    }
                }
                LogUtils.d(TAG, "updateOprVipExpireInfo, set vip tip visible");
            }
        }
    }

    /**
     * When vip info change, need update vip tip view(show or hide), and send pingback
     *
     * @param view vip tip layout view
     */
    @Override
    public void updateVipTipView(View view) {
        String text;
        boolean forceStopMarquee = false;
        boolean onlyFirstTime = false;
        if (actionBarVipShowStrategy != null) {
            // A strategy supplies the tip text, the marquee stop flag and the only-first-time
            // flag; without a strategy the stored vipTipText is used with both flags false.
            text = actionBarVipShowStrategy.getVipTipText();
            forceStopMarquee = actionBarVipShowStrategy.forceStopMarquee();
            onlyFirstTime = actionBarVipShowStrategy.onlyVipTipText();
        } else {
            text = vipTipText;
        }

        boolean showMarketInfo = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo();
        LogUtils.d(TAG, "updateVipTipView , vipTipText: ", text, ", showMarketInfo: ", showMarketInfo);
        String qtCurl = GetInterfaceTools.getActionBarVipTipPingback().getQtcurl();
        // A tab-scoped qtcurl is refreshed to the current tab name before any pingback here is
        // sent.
        if (!StringUtils.isEmpty(qtCurl) && qtCurl.startsWith("tab_")) {
            GetInterfaceTools.getActionBarVipTipPingback().setQtcurl("tab_" + HomePingbackUtils.mTabName);
        }

        // A tip is shown only when its text is non-empty and market info is enabled or the account
        // has group rights. The third argument is 17 when the only-first-time flag is set and 11
        // otherwise.
        if (!TextUtils.isEmpty(text) && (new OprAccountHolder().getDiffImpl().isGroupAccountRights()
                || GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo())) {
            if (vipTipListener != null) {
                vipTipListener.showVipTipInfo(text, forceStopMarquee, onlyFirstTime ? 17 : 11);
            }
            LogUtils.d(TAG, "sendVipTipPingback: ", sendVipTipPingback,
                    ", getWindowVisibility: ", (view.getVisibility() == View.VISIBLE),
                    ", rootView == this: ", (view.getRootView() == view));
            // The show pingback is sent only while the flag is set and the view is visible or is
            // its own root; clearing the flag first means a redraw of the same tip sends nothing
            // more.
            if (sendVipTipPingback && (view.getVisibility() == View.VISIBLE
                    || view.getRootView() == view)) {
                sendVipTipPingback = false;
                GetInterfaceTools.getActionBarVipTipPingback().sendVipMarketTipShowSuccessPingback();
            }
        } else {
            // The failure pingback is sent on every call that ends here, and the listener is asked
            // to hide the tip.
            GetInterfaceTools.getActionBarVipTipPingback().sendVipMarketShowFailedPingback(pingbackParams.tabName);
            if (vipTipListener != null) {
                vipTipListener.hideVipTipInfo();
            }
        }
    }
}
