/*
 * Connects an operator plugin to the host app's services, exposed as the IOprPluginApi module
 * through one lazily created, process-wide instance. Most methods pass straight through to a host
 * facade: account and login state, screen saver, fonts, pingbacks, voice, play history and
 * feedback. The focus methods store scale, highlight and timing values as view tags before the
 * CardFocusHelper of the view's context is told about the change, so the tags are in place when it
 * reads them. The navigation methods build ARouter routes or router actions. The purchase entry
 * point hands any entry other than 3 and 4 to the VIP button logic, which chooses between an
 * activation page, a configured URL and a default web page.
 */
package com.norlelor.video.app.epg.modulemanager.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.configs.ApiConfig;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.FeedBackModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.FeedbackDialogController;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin.PartnerRecordTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin.PartnerVideoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin.PartnerVideoHistoryTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.modulemanager.api.IOprPluginApi;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.utils.FontManager;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

@Module(api = IOprPluginApi.class, v2 = true, value = "OprPlugin")
public class OprPluginApiImpl extends BaseOprPluginModule {
    /**
     * Passed as the last argument of logOut in onLogOut, marking the plugin as where the logout
     * came from.
     */
    private static final String SCN_PLUGIN_LOGOUT = "scn_plugin_logout";
    private static final String TAG = "OprPluginModule";

    /**
     * volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile OprPluginApiImpl sInstance;

    @SingletonMethod(false)
    public static OprPluginApiImpl getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (OprPluginApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new OprPluginApiImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void reStartScreenSaver(String flag) {
        ScreenSaverCreator.getIScreenSaver().reStart(flag);
    }

    @Override
    public boolean isLogin() {
        return GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv
                .get().getApplicationContext());
    }

    /**
     * The boxed enable flag and the caller tag are passed on unchanged, after being logged at
     * error level.
     */
    @Override
    public void setScreenSaverEnable(Boolean enable, String from) {
        LogUtils.e(TAG, "setScreenSaverEnable() enable=" + enable);
        ScreenSaverCreator.getIScreenSaver().setScreenSaverEnable(enable, from);
    }

    /**
     * Logs out through the application context, not the caller's, with an empty second argument
     * and SCN_PLUGIN_LOGOUT as the source.
     */
    @Override
    public void onLogOut() {
        GetInterfaceTools.getIGalaAccountManager().logOut(AppRuntimeEnv.
                get().getApplicationContext(), "", SCN_PLUGIN_LOGOUT);
    }

    @Override
    public Typeface getSerifTypeface() {
        return FontManager.getInstance().getSerifTypeface();
    }

    /**
     * Sets the end scale, the home focus resource, the highlight delta and an animation time of
     * 300 as view tags, then asks the context's CardFocusHelper to animate the view. When getMgr
     * returns null the tags stay on the view, but no focus change is triggered.
     */
    @Override
    public void onViewGotFocus(View view, Object extendParam1,
                               Object highLight) {
        CardFocusHelper mgr = CardFocusHelper.getMgr(view.getContext());
        view.setTag(R.id.focus_end_scale, extendParam1);
        view.setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V3);
        view.setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, highLight);
        view.setTag(CardFocusHelper.TAG_FOCUS_ANIMATION_TIME, 300);
        LogUtils.d(TAG, "onViewGotFocus >hasFocus>view.getTag() =  " + view.getTag
                (R.id.focus_end_scale), ",mgr:", mgr, ",high:", view.getTag(CardFocusHelper
                .TAG_ITEM_DELTA_HIGH));
        if (mgr != null) {
            mgr.viewGotFocus(view);
        }
    }

    /**
     * Puts the same extendParam1 in both the start and end scale tags, so the helper has no scale
     * difference to animate. For example, 1.1 for both keeps the view at 1.1. Unlike
     * onViewGotFocus, it sets no TAG_FOCUS_RES.
     */
    @Override
    public void onViewGotFocusNotScale(View view, Object extendParam1,
                                       Object highLight) {
        CardFocusHelper mgr = CardFocusHelper.getMgr(view.getContext());
        view.setTag(R.id.focus_start_scale, extendParam1);
        view.setTag(R.id.focus_end_scale, extendParam1);
        view.setTag(CardFocusHelper.TAG_ITEM_DELTA_HIGH, highLight);
        view.setTag(CardFocusHelper.TAG_FOCUS_ANIMATION_TIME, 300);
        if (mgr != null) {
            mgr.viewGotFocus(view);
        }
    }

    /**
     * Releases the view and then hides the focus indicator. Without a helper for the context,
     * nothing happens.
     */
    @Override
    public void onViewLostFocus(View view) {
        CardFocusHelper mgr = CardFocusHelper.getMgr(view.getContext());
        if (mgr != null) {
            mgr.viewLostFocus(view);
            mgr.disableFocusVisible();
        }
    }

    /**
     * Builds a new map on every call. X-Request-Id is a fresh random UUID each time, so two calls
     * never share one. The account's auth cookie is sent as a single Cookie header under a fixed
     * name.
     */
    @Override
    public Map<String, String> getRequestHeaders() {
        String pCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        Map<String, String> header = new HashMap();
        header.put("X-Device-Id", TVApiConfig.get().getPassportId());
        header.put("X-Request-Id", UUID.randomUUID().toString());
        header.put("X-Real-Ip", ApiConfig.getRealIp());
        header.put("Cookie", "P00001=" + pCookie);
        return header;
    }

    @Override
    public boolean getScreenSaverEnable() {
        return ScreenSaverCreator.getIScreenSaver().getScreenSaverEnable();
    }

    @Override
    public void goNetworkSettings(Context context) {
        ModuleApiProvider.getOprCommonProviderApi().getCallSettingHelper().openNetworkSetting(context);
    }

    /**
     * The sign value is computed over open_token, product_code and content_id before sign is added
     * to the map, so the signature never covers itself. Adding sign first would change the signed
     * input.
     */
    @Override
    public Map<String, String> getScnVodAuthBody(String productCode, String contentId) {
        String openToken = GetInterfaceTools.getIGalaAccountManager().getOpenToken();
        Map<String, String> params = new HashMap();
        params.put("open_token", openToken);
        params.put("product_code", productCode);
        params.put("content_id", contentId);
        // the body is signed with the operator secret key of the build
        String secretKey = Project.getInstance().getBuild().getOprSecretKey();
        String signSting = ITVApiDataProvider.getInstance().sign(params, secretKey);
        params.put("sign", signSting);
        return params;
    }

    @Override
    public void dispatchFeedbackKeyEvent(KeyEvent keyEvent, Context context) {
        GetInterfaceTools.getIFeedbackKeyProcess().dispatchKeyEvent(keyEvent, context);
    }

    /**
     * The boxed resource id, duration and scales go to CardFocusHelper.edgeEffect unchanged. The
     * first argument is a Context despite its name.
     */
    @Override
    public void edgeEffect(Context view, Integer resID, Long duration, Float startScale, Float endScale) {
        CardFocusHelper.edgeEffect(view, resID, duration, startScale, endScale);
    }

    /**
     * Returns the plugin config string held by the current dynamic data model.
     */
    @Override
    public String getScnPluginConfig() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().
                getScnPluginConfig();
    }

    /**
     * Logs the parameter map, then posts it unchanged through the shared PingBack instance.
     */
    @Override
    public void postPingBack(Map<String, String> params) {
        LogUtils.d(TAG, "PingbackLog: send ", "(", params, ")");
        PingBack.getInstance().postPingBackToLongYuan(params);
    }

    /**
     * Registers with the shared LoginCallbackRecorder. removeLoginListener below undoes this for
     * the same listener instance.
     */
    @Override
    public void addLoginListener(LoginCallbackRecorder.LoginCallbackRecorderListener listener) {
        LoginCallbackRecorder.getInstance().addListener(listener);
    }

    @Override
    public void removeLoginListener(LoginCallbackRecorder.LoginCallbackRecorderListener listener) {
        LoginCallbackRecorder.getInstance().removeListener(listener);
    }

    @Override
    public boolean getHighPerformanceFlag() {
        return PerformanceUtils2.isHighPerformance();
    }

    @Override
    public long getServerTimeMillis() {
        return DeviceUtils.getServerTimeMillis();
    }

    /**
     * Returns to the home activity first. The calling screen is finished only when the context is
     * an Activity; with any other context, only the navigation happens.
     */
    @Override
    public void onClickHomeBtn(Context view) {
        CreateInterfaceTools.createEpgEntry().backToExistModeHomeActivity(view, true);
        if (view instanceof Activity) {
            ((Activity) view).finish();
        }
    }

    @Override
    public void onClickSearchBtn(Context view) {
        ARouter.getInstance().build("/search/main").navigation(view);
    }

    /**
     * Opens the history page as a router action, with null for both extra arguments.
     */
    @Override
    public void onClickRecordBtn(Context context) {
        GetInterfaceTools.getIActionRouter().startAction(context,
                ActionFactory.createHistoryPageAction(), null, null);
    }

    @Override
    public boolean isInsideRegion() {
        return LiveModuleAccessor.getLiveDataProvider().isInsideRegion();
    }

    /**
     * Creates a CardFocusHelper from the view. The focus methods above look one up per context
     * with getMgr and skip the focus call when none is found.
     */
    @Override
    public void initCardFocus(View view) {
        LogUtils.d(TAG, "initCardFocus:", view);
        CardFocusHelper.create(view);
    }

    @Override
    public void onClickVipBtn(Context context, Integer enterType) {
        // The dynamic data model may be null. In that case url stays empty and the click falls
        // through to the default purchase page.
        IDynamicResult result =
                GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        String url = "";
        if (result != null) {
            url = result.getHomeHeaderVipUrl();
        }
        // The branch order decides the page. The activation page wins even when a VIP URL is
        // configured. Otherwise a non-empty URL is opened as pageUrl, and only an empty URL leads
        // to the default page with currentPageType 1 and pageType 2. For example, no activation
        // needed plus an empty URL opens the default page tagged with the current income source.
        if (GetInterfaceTools.getIGalaVipManager().needShowActivationPage()) {
            GetInterfaceTools.getLoginProvider().startActivateActivity(context, "top_tab",
                    enterType);
        } else if (!StringUtils.isEmpty(url)) {
            LogUtils.d(TAG, "vip click url = ", url);
            ARouter.getInstance().build("/web/common")
                    .withString("pageUrl", url)
                    .withString("from", "top_tab")
                    .withString("buyFrom", "top")
                    .withInt("enterType", enterType).navigation(context);
        } else {
            LogUtils.w(TAG, "vip click url is empty");
            String incomeSrc = PingBackCollectionFieldUtils.getIncomeSrc();
            ARouter.getInstance().build("/web/common")
                    .withInt("currentPageType", 1)
                    .withString("incomeSrc", incomeSrc)
                    .withString("from", "top_tab")
                    .withInt("pageType", 2)
                    .withInt("enterType", enterType)
                    .withString("buyFrom", "top")
                    .navigation(context);
        }
    }

    @Override
    public void onClickLoginBtn(Context context) {
        IDynamicResult result = GetInterfaceTools.getIDynamicQDataProvider()
                .
                        getDynamicQDataModel();
        // false when there is no dynamic data model, so the login page then shows no gift header.
        final boolean loginGiftTop = result != null && result.getLoginGiftTop();
        // Opens login with source hometop, three empty strings and the fixed value 10, passed
        // positionally along with the gift flag.
        GetInterfaceTools.getLoginProvider().
                startLoginActivity(context, "hometop", "", "", "", 10, loginGiftTop);
    }

    @Override
    public String getUserVipInfoJson() {
        return GetInterfaceTools.getIGalaAccountManager().getVipUserJson();

    }

    @Override
    public String getVoiceInfo(String key, String opeId, String deviceId) {
        return ModuleApiProvider.getVoiceExtendApi().getVoiceInfo(key, opeId, deviceId);
    }

    @Override
    public boolean sendVoiceInfo(String key, String opeId, String deviceId) {
        return ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo(key, opeId, deviceId);
    }

    /**
     * Returns the stored extendStr only when the cached record is partner history and its album is
     * a PartnerVideoModel. An empty album id, a non-partner record or another album type all yield
     * null.
     */
    @Override
    public String getVideoPlayHistory(String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            LogUtils.e(TAG, "albumId is empty");
            return null;
        }
        LogUtils.d(TAG, "getVideoPlayHistory: albumId=", albumId);
        HistoryInfo historyInfo =
                GetInterfaceTools.getIHistoryCacheManager().getPartnerHistory(albumId);
        if (PartnerRecordTools.isPartnerVideoHistory(historyInfo)) {
            Album album = historyInfo.getAlbum();
            if (album instanceof PartnerVideoModel) {
                PartnerVideoModel partnerVideoModel = (PartnerVideoModel) album;
                return partnerVideoModel.extendStr;
            }
        }
        return null;
    }

    /**
     * Returns false only when the JSON cannot be turned into a HistoryInfo. true means the upload
     * was handed to the history cache manager, not that it completed.
     */
    @Override
    public boolean saveVideoPlayHistory(String jsonObject) {
        LogUtils.d(TAG, "saveVideoPlayHistory: jsonObject=", jsonObject);
        HistoryInfo historyInfo =
                PartnerVideoHistoryTools.buildHistoryInfo(jsonObject);
        if (historyInfo == null) {
            LogUtils.e(TAG, "saveVideoPlayHistory: historyInfo is null,jsonObject=", jsonObject);
            return false;
        }
        LogUtils.d(TAG, "saveVideoPlayHistory historyInfo=", historyInfo);
        GetInterfaceTools.getIHistoryCacheManager().uploadHistory(historyInfo);
        return true;
    }

    @Override
    public void sendFeedback(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtils.e(TAG, "sendFeedback: jsonObject is null");
            return;
        }
        FeedBackModel feedBackModel = new FeedBackModel();
        // optString returns an empty string for a missing key, so the isEmpty checks cover both
        // absent and blank fields. Such fields are left unset on the model, and the dialog is
        // still shown.
        String errorCode = jsonObject.optString("errorCode");
        if (TextUtils.isEmpty(errorCode)) {
            LogUtils.e(TAG, "sendFeedback: errorCode is empty");
        } else {
            feedBackModel.setErrorCode(errorCode);
        }
        String errorMsg = jsonObject.optString("errorMsg");
        if (TextUtils.isEmpty(errorMsg)) {
            LogUtils.e(TAG, "sendFeedback: errorMsg is empty");
        } else {
            feedBackModel.setErrorMsg(errorMsg);
        }
        FeedbackDialogController feedbackDialogController = CreateInterfaceTools.createFeedbackDialogController();
        // The event id from the log-record utilities is attached before show, so the dialog has it
        // when it opens.
        feedbackDialogController.setEventId(LogRecordUtils.getEventID());
        feedbackDialogController.show(context, feedBackModel);
    }

    @Override
    public void onJumpToPurchaseVipPage(Context context, Integer entry,
                                        Integer enterType, String scnDataJson, Integer zoneCode, Boolean isAlbumSinglePay) {
        // Entry 3 passes isAlbumSinglePay but no zoneCode. Entry 4 passes zoneCode but no
        // isAlbumSinglePay. Any other value, such as 1, ignores scnDataJson, zoneCode and
        // isAlbumSinglePay and opens the same page as the VIP button with enterType.
        switch (entry) {
            case 3:
                ARouter.getInstance().build("/web/common")
                        .withInt("currentPageType", 1)
                        .withInt("entry", entry)
                        .withInt("enterType", enterType)
                        .withString("scnDataJson", scnDataJson)
                        .withBoolean("isAlbumSinglePay", isAlbumSinglePay)
                        .navigation(context);
                break;
            case 4:
                ARouter.getInstance().build("/web/common")
                        .withInt("currentPageType", 1)
                        .withInt("entry", entry)
                        .withInt("enterType", enterType)
                        .withInt("zoneCode", zoneCode)
                        .withString("scnDataJson", scnDataJson)
                        .navigation(context);
                break;
            default:
                onClickVipBtn(context, enterType);
                break;
        }
    }
}
