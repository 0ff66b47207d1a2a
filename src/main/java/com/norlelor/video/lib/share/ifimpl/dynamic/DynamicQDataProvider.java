/*
 * Copies remote configuration and image-document payloads into the shared dynamic-result model and
 * the dynamic cache, then persists them. loadFuncsData parses a JSON string and reads its "funcs"
 * object field by field, each read with its own fallback. It then applies build-specific overrides
 * and saves through saveDataToLocal and the preferences object. loadImgDocs walks each imgDocs
 * entry, gathering top-level keys into one map and routing each entry's "extends" object through
 * applyExtendsItem, which writes watermark, mode-tip, payment and uploader-badge values. Both
 * loaders are synchronized on the provider, and the two getters return what DynamicResult.get()
 * and DynamicPreferences.getInstance() return, the same calls the loaders write through.
 */
package com.norlelor.video.lib.share.ifimpl.dynamic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.corner.CornerMarkLoader;
import com.norlelor.tvapi.tv3.result.ApiResultImgDocs;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.d.DynamicBitmapLoader;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicQDataProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.ifmanager.feature.launcher.AiLauncherSupport;
import com.norlelor.video.lib.share.project.Project;

import java.util.HashMap;
import java.util.Map;

/**
 * Only code in this package can create it, because the constructor is package-private. It keeps no
 * fields of its own, so all state it touches lives in DynamicResult, DynamicPreferences and
 * DynamicCache.
 */
class DynamicQDataProvider extends IDynamicQDataProvider.Wrapper implements IDynamicQDataProvider {
    DynamicQDataProvider() {
    }

    /**
     * Applies one imgDocs "extends" object to the model, choosing the branch by the top-level key
     * str it was found beside. A key outside the handled names changes nothing. loadImgDocs calls
     * it once for every cached key of an entry, so the same extends object can arrive several
     * times under different names. str must be non-null because equals is called on it.
     */
    private void applyExtendsItem(String str, JSONObject jSONObject) {
        DynamicResult dynamicResult = DynamicResult.get();
        if (str.equals("watermark")) {
            // getIntValue from fastjson yields 0 when key5 is absent, so a missing time is stored
            // as 0 rather than failing.
            dynamicResult.setWaterMarkKey1Url(jSONObject.getString("key1"));
            dynamicResult.setWaterMarkKey2Url(jSONObject.getString("key2"));
            dynamicResult.setWaterMarkKey5Time(jSONObject.getIntValue("key5"));
        } else if (str.equals("watermark_vip")) {
            // The VIP watermark reads its own numbered keys (key3, key4, key6), not the ones used
            // by the regular watermark above.
            dynamicResult.setWaterMarkVipKey3Url(jSONObject.getString("key3"));
            dynamicResult.setWaterMarkVipKey4Url(jSONObject.getString("key4"));
            dynamicResult.setWaterMarkVipKey6Time(jSONObject.getIntValue("key6"));
        } else if (str.equals("modetips")) {
            // Only one mode is kept: the first non-empty value among Agedmode, KidMode and
            // NormalMode, checked in that order, wins. For example, Agedmode "" with KidMode "u1"
            // and NormalMode "u2" stores mode "KidMode" and url "u1".
            String string = jSONObject.getString("Agedmode");
            String string2 = jSONObject.getString("KidMode");
            String string3 = jSONObject.getString("NormalMode");
            if (!TextUtils.isEmpty(string)) {
                dynamicResult.setPopGuideMode("Agedmode");
                dynamicResult.setPopGuideModeUrl(string);
            } else if (!TextUtils.isEmpty(string2)) {
                dynamicResult.setPopGuideMode("KidMode");
                dynamicResult.setPopGuideModeUrl(string2);
            } else if (!TextUtils.isEmpty(string3)) {
                dynamicResult.setPopGuideMode("NormalMode");
                dynamicResult.setPopGuideModeUrl(string3);
            } else {
                // When all three are empty or missing, both mode and url are reset to empty
                // strings, so an earlier tip does not linger in the model.
                dynamicResult.setPopGuideMode("");
                dynamicResult.setPopGuideModeUrl("");
            }
        } else if (str.equals("paylock")) {
            // The payload key is spelled "diomand"; the same key also feeds setDiamondURL at the
            // end of this branch.
            dynamicResult.setDiamondTopPayURL(jSONObject.getString("diomand"));
            dynamicResult.setPaymentLockURL(jSONObject.getString("lock"));
            dynamicResult.setPaymentUnlockURL(jSONObject.getString("unlock"));
            dynamicResult.setPaymentTopPayURL(jSONObject.getString("toppay"));
            dynamicResult.setDiamondTopPayURL(jSONObject.getString("diamondcontentToppay"));
            dynamicResult.setDiamondURL(jSONObject.getString("diomand"));
        } else if (str.equals("uploader_auth_logo")) {
            // Uploader badge images go into DynamicCache under the same names as their payload
            // keys, not into DynamicResult. A missing key stores what fastjson getString returns
            // for it, which is null.
            DynamicCache.get().putString("pugc_hao_avatar_blue", jSONObject.getString("pugc_hao_avatar_blue"));
            DynamicCache.get().putString("pugc_hao_avatar_green", jSONObject.getString("pugc_hao_avatar_green"));
            DynamicCache.get().putString("pugc_hao_avatar_orange", jSONObject.getString("pugc_hao_avatar_orange"));
            DynamicCache.get().putString("pugc_hao_avatar_small_blue", jSONObject.getString("pugc_hao_avatar_small_blue"));
            DynamicCache.get().putString("pugc_hao_avatar_small_green", jSONObject.getString("pugc_hao_avatar_small_green"));
            DynamicCache.get().putString("pugc_hao_avatar_small_orange", jSONObject.getString("pugc_hao_avatar_small_orange"));
        }
        // This is a separate if rather than another else-if, but since str can equal only one name
        // the outcome is the same. The whole extends object is kept as one JSON text instead of
        // being split into fields.
        if (str.equals("VIPdropdown")) {
            dynamicResult.setVipTurnDownTips(jSONObject.toJSONString());
        }
    }

    @Override
    public IDynamicResult getDynamicQDataModel() {
        return DynamicResult.get();
    }

    @Override
    public DynamicPreferences getDynamicSP() {
        return DynamicPreferences.getInstance();
    }

    @Override
    public synchronized void loadFuncsData(String str) {
        DynamicResult dynamicResult = DynamicResult.get();
        if (str != null) {
            try {
                // fastjson can return null here, for example on empty text, which the check below
                // turns into a no-op.
                JSONObject parseObject = JSON.parseObject(str);
                if (parseObject != null) {
                    JSONObject jSONObject = parseObject.getJSONObject("funcs");
                    // Every JsonFuncs read passes the key and a fallback as the third argument.
                    // The fallbacks differ per field, for example true for mulCtr but false for
                    // hcdn, so an absent key does not map to one uniform default.
                    dynamicResult.setNewRefreshSwitchUrl(JsonFuncs.getString(jSONObject, "new_refresh_switch", ""));
                    dynamicResult.setMultiProcessRetryInterval(JsonFuncs.getInt(jSONObject, "multi_process_retry_interval", 10));
                    dynamicResult.setChildAppUrl(JsonFuncs.getString(jSONObject, "childapp", ""));
                    dynamicResult.setChinaPokerAppUrl(JsonFuncs.getString(jSONObject, "chinapokerapp", ""));
                    dynamicResult.setIsSupportCarousel(JsonFuncs.getBoolean(jSONObject, "enableCarousel", false));
                    dynamicResult.setSupportMultiScreen(JsonFuncs.getBoolean(jSONObject, "mulCtr", true));
                    dynamicResult.setIsOpenHcdn(JsonFuncs.getBoolean(jSONObject, "hcdn", false));
                    dynamicResult.setPayBeforePreview(JsonFuncs.getBoolean(jSONObject, "payBeforePreview", false));
                    dynamicResult.setPayAfterPreview(JsonFuncs.getBoolean(jSONObject, "payAfterPreview", false));
                    dynamicResult.setIsPushVideoByTvPlatform(JsonFuncs.getBoolean(jSONObject, "pushVideoTV", false));
                    // homePageRefresh is read twice as text and split into two flags. "1" sets
                    // launch-and-event true and launch-only false, "2" does the reverse, and any
                    // other value, including the "" fallback, leaves both false.
                    dynamicResult.setIsHomeRequestForLaunchAndEvent("1".equals(JsonFuncs.getString(jSONObject, "homePageRefresh", "")));
                    dynamicResult.setIsHomeRequestOnlyForLaunch("2".equals(JsonFuncs.getString(jSONObject, "homePageRefresh", "")));
                    dynamicResult.setIsDisableCrosswalk(JsonFuncs.getBoolean(jSONObject, "disableCrosswalk", false));
                    dynamicResult.setIsDisableP2PUpload(JsonFuncs.getBoolean(jSONObject, "isDisableP2PUpload", false));
                    dynamicResult.setIsOpenRootCheck(JsonFuncs.getBoolean(jSONObject, "isOpenRootCheck", false));
                    // The payload carries a close switch, so the value is inverted.
                    // ad_guide_become_vip_close true stores false, and an absent key (fallback
                    // false) stores true.
                    dynamicResult.setIsOpenAdVipGuide(!JsonFuncs.getBoolean(jSONObject, "ad_guide_become_vip_close", false));
                    dynamicResult.setPlayerConfig(JsonFuncs.getString(jSONObject, "playerConfig", ""));
                    dynamicResult.setPlayerConfigPath(JsonFuncs.getString(jSONObject, "playerConfigPath", ""));
                    dynamicResult.setBitLoginIconEnable(JsonFuncs.getBoolean(jSONObject, "is_show_bitstream_loginicon", false));
                    dynamicResult.setIsDisableAdCache(JsonFuncs.getBoolean(jSONObject, "isDisableAdCache", false));
                    dynamicResult.setEnableUpdateApkOnOldTV(JsonFuncs.getBoolean(jSONObject, "upgradeapkforoldplatform", false));
                    dynamicResult.setDisableAutoLaunch(JsonFuncs.getBoolean(jSONObject, "disableAutoLaunch", false));
                    dynamicResult.setHAJSONString(JsonFuncs.getString(jSONObject, "ha", ""));
                    dynamicResult.setForbidMixPlugin(JsonFuncs.getBoolean(jSONObject, "forbidMixPlugin", false));
                    dynamicResult.setDownloadQuickEntryApkUrl(JsonFuncs.getString(jSONObject, "downloadQuickEntryApiUrl", ""));
                    dynamicResult.setEnablePoint(JsonFuncs.getBoolean(jSONObject, "enable_point", false));
                    dynamicResult.setHttpsSwitch(JsonFuncs.getString(jSONObject, "https_switch", ""));
                    dynamicResult.setNewUserGift(JsonFuncs.getBoolean(jSONObject, "newUserGift", false));
                    dynamicResult.setImageReplaceInfo(JsonFuncs.getString(jSONObject, "image_replace_info", ""));
                    dynamicResult.setDisableHomeEnterDisplay(JsonFuncs.getBoolean(jSONObject, "disableHomeEnterDisplay", false));
                    dynamicResult.setDetailAlwaysBg(JsonFuncs.getString(jSONObject, "detail_always_bg", ""));
                    dynamicResult.setNewUserActivityBootUpSwitch(JsonFuncs.getInt(jSONObject, "autostartswitch", 0));
                    dynamicResult.setHasRecommend(JsonFuncs.getBoolean(jSONObject, "pRecommend", false));
                    dynamicResult.setVipResourceId(JsonFuncs.getString(jSONObject, "vipResourceId", ""));
                    dynamicResult.setEnablePrivacyPolicy(JsonFuncs.getBoolean(jSONObject, "enablePrivacyPolicy", true));
                    dynamicResult.setKeyboardLoginBackgroundUrl(JsonFuncs.getString(jSONObject, "keyboardloginbackgroundurl", ""));
                    dynamicResult.setScreamingNightConfigUrl(JsonFuncs.getString(jSONObject, "excitednight_hdpanel_status", ""));
                    dynamicResult.setAIRecognizeTagUrl(JsonFuncs.getString(jSONObject, "AIRecognizeTag", ""));
                    dynamicResult.setAIRadarFixGuideImg(JsonFuncs.getString(jSONObject, "AIRadarFixedGuideImgConfig", ""));
                    dynamicResult.setSeekBarConfigURL(JsonFuncs.getString(jSONObject, "seekBarConfigUrl", ""));
                    dynamicResult.setEnableWebCache(JsonFuncs.getBoolean(jSONObject, "enableWebCache", false));
                    dynamicResult.setEnableWebParallelSession(JsonFuncs.getBoolean(jSONObject, "enableWebParallelSession", false));
                    dynamicResult.setTabMineMyAccount(JsonFuncs.getBoolean(jSONObject, "TabMineMyAccount", true));
                    dynamicResult.setTabMineAccountManage(JsonFuncs.getBoolean(jSONObject, "TabMineAccountManage", false));
                    dynamicResult.setTabMineLogout(JsonFuncs.getBoolean(jSONObject, "TabMineLogout", false));
                    dynamicResult.setFreeToPayConfig(JsonFuncs.getString(jSONObject, "FreeToPayConfig", ""));
                    // This fallback comes from the build configuration instead of a literal, so
                    // different builds can default to different strategies.
                    dynamicResult.setOpenPageBackStrategy(JsonFuncs.getString(jSONObject, "open_page_back_strategy", Project.getInstance().getBuild().getOpenPageBackStrategyDefault()));
                    dynamicResult.setOpenH5BackStrategy(JsonFuncs.getString(jSONObject, "open_H5_back_strategy", "1"));
                    dynamicResult.setWxLoginQrXcx(JsonFuncs.getBoolean(jSONObject, "wxLoginQRxcx", true));
                    dynamicResult.setEnableSendPingbackToYinHe(JsonFuncs.getBoolean(jSONObject, "enableSendPingbackToYinHe", true));
                    dynamicResult.setEnableOriginalAdSeek(JsonFuncs.getBoolean(jSONObject, "enableOriginalAdSeek", false));
                    dynamicResult.setDetailChildBtnGuideTipVip(JsonFuncs.getString(jSONObject, "detail_btn_child_guide_tip_vip", ""));
                    dynamicResult.setDetailChildBtnGuideTipDefault(JsonFuncs.getString(jSONObject, "detail_btn_child_guide_tip_default", ""));
                    // The showMarketInfo fallback depends on the build: false when isOprProject is
                    // true, true otherwise. An explicit value in the payload is read the same way
                    // in both branches.
                    if (Project.getInstance().getBuild().isOprProject()) {
                        dynamicResult.setShowMarketInfo(JsonFuncs.getBoolean(jSONObject, "showMarketInfo", false));
                    } else {
                        dynamicResult.setShowMarketInfo(JsonFuncs.getBoolean(jSONObject, "showMarketInfo", true));
                    }
                    dynamicResult.setEnableMemoryBootUp(JsonFuncs.getBoolean(jSONObject, "AutoStartMemory", false));
                    dynamicResult.setEnableChildMode(JsonFuncs.getBoolean(jSONObject, "enableChildMode", true));
                    dynamicResult.setEnableElderMode(JsonFuncs.getBoolean(jSONObject, "AgeMode", true));
                    dynamicResult.setEnableElderModeGuide(JsonFuncs.getBoolean(jSONObject, "AgedModeLead", false));
                    dynamicResult.setElderModePageId(JsonFuncs.getString(jSONObject, "AgedModePage", "394"));
                    dynamicResult.setAgedLeadChannel(JsonFuncs.getString(jSONObject, "AgedLeadChannel", ""));
                    dynamicResult.setAgedLeadFrequency(JsonFuncs.getString(jSONObject, "AgeLeadFrequence", ""));
                    dynamicResult.setElderModeVipPush(JsonFuncs.getBoolean(jSONObject, "oldmode_vippush", false));
                    dynamicResult.setLoginHelpMode(JsonFuncs.getBoolean(jSONObject, "helplogin", true));
                    dynamicResult.setHomeModeGuideFrequency(JsonFuncs.getString(jSONObject, "home_modelead", ""));
                    dynamicResult.setHomeModeSwitchGuide(JsonFuncs.getBoolean(jSONObject, "homemodeswi", true));
                    dynamicResult.setSkinThemeUrl(JsonFuncs.getString(jSONObject, "skin_theme_url", ""));
                    dynamicResult.setExitPathSwitch(JsonFuncs.getString(jSONObject, "exitpath_switch_key", ""));
                    dynamicResult.setExitPathFre(JsonFuncs.getString(jSONObject, "exitpath_fre", ""));
                    dynamicResult.setOpenAPI305RecommendResourceId(JsonFuncs.getString(jSONObject, "openAPI305RecommendResourceId", ""));
                    dynamicResult.setAndroidTVCustomChannel(JsonFuncs.getString(jSONObject, "AndroidTVCustomChannel", ""));
                    dynamicResult.setDirectWriteLog(JsonFuncs.getBoolean(jSONObject, "directWriteLog", false));
                    dynamicResult.setAshmemForImage(JsonFuncs.getBoolean(jSONObject, "ashmemForImage", true));
                    dynamicResult.enableDebugLevelLog(JsonFuncs.getBoolean(jSONObject, "enableDebugLevelLog", false));
                    dynamicResult.setOnlyMemoryLog(JsonFuncs.getBoolean(jSONObject, "isOnlyMemoryLog", false));
                    // The fallback for logrecordConfig is a whole JSON document held as a string.
                    // It is stored as text and is not parsed here.
                    dynamicResult.setLogrecordConfig(JsonFuncs.getString(jSONObject, "logrecordConfig", "{\"enableLogrecord\":1,\"logSize\":4096,\"isUploadBufferOnly\":0,\"traceSize\":100,\"sendToTrackerMaxTimes\":10,\"intervalTime\":60,\"macSampling\":\"0,1,2,3,4,5,6,7,8,9\"}"));
                    dynamicResult.setIsSupportIpRecommend(JsonFuncs.getBoolean(jSONObject, "isSupportIpRecommend", true));
                    dynamicResult.setRankLoad(JsonFuncs.getInt(jSONObject, "rankload", 30));
                    dynamicResult.setRankDisplay(JsonFuncs.getInt(jSONObject, "rankdisplay", 20));
                    dynamicResult.setLogoStatusEnable(JsonFuncs.getBoolean(jSONObject, "logo_status_enable", false));
                    dynamicResult.setLogoStatusEnableMenu(JsonFuncs.getBoolean(jSONObject, "logo_status_enable_menu", false));
                    dynamicResult.setLoginVersion(JsonFuncs.getBoolean(jSONObject, "loginVersion", true));
                    dynamicResult.setLoginGiftTop(JsonFuncs.getBoolean(jSONObject, "logingifttop", true));
                    dynamicResult.setAlbumDetailNumber(JsonFuncs.getInt(jSONObject, "albumDetailNumber", 1));
                    dynamicResult.setMemberInfoCard(JsonFuncs.getBoolean(jSONObject, "memberInfoCard", true));
                    dynamicResult.setPlayerContentReport(JsonFuncs.getBoolean(jSONObject, "playerContentReport", true));
                    dynamicResult.setDetailMemberPromotePic(JsonFuncs.getBoolean(jSONObject, "detailMemberPromotePic", true));
                    dynamicResult.setForceApkOpenApkMode(JsonFuncs.getString(jSONObject, "apkOpenApkMixForceMode", ""));
                    dynamicResult.setNoTab(JsonFuncs.getString(jSONObject, "no_tab", ""));
                    dynamicResult.setNoActivityEvent(JsonFuncs.getBoolean(jSONObject, "no_event", true));
                    dynamicResult.setOpenApkAlertJson(JsonFuncs.getString(jSONObject, "alert_control", ""));
                    // Like logrecordConfig, the multi-line JSON fallback for freeswitchvip is
                    // stored verbatim as the preview-strategy string.
                    dynamicResult.setFreeVideoPreviewStrategy(JsonFuncs.getString(jSONObject, "freeswitchvip", "{\n    \"enable\": false,\n    \"free_album_channel_black_list\": \"\",\n    \"free_preview_time\": 6,\n    \"free_preview_time_max_percentage\": 50,\n    \"free_album_count\": 2\n}"));
                    dynamicResult.setMiguProxy(JsonFuncs.getString(jSONObject, "migu_proxy", "{\"proxy\":[{\"customers\":[\"samplecustomer\"],\"ip\":\"203.0.113.20:80\"}]}"));
                    dynamicResult.setQualiControlListUrl(JsonFuncs.getString(jSONObject, "qualiControlListUrl", ""));
                    dynamicResult.setGiantScreenAdBg(JsonFuncs.getString(jSONObject, "GiantScreenAdBg", ""));
                    dynamicResult.setMsgOrderIntervalString(JsonFuncs.getString(jSONObject, "new_msg_order_interval", ""));
                    dynamicResult.setFontDownloadUrl(JsonFuncs.getString(jSONObject, "fontDownloadUrl", ""));
                    dynamicResult.setPokemonTagURL(JsonFuncs.getString(jSONObject, "pokemon", ""));
                    dynamicResult.setFeatureTipStartTime(JsonFuncs.getInt(jSONObject, "feature_tip_showtime", 30));
                    dynamicResult.setFeatureDuration(JsonFuncs.getInt(jSONObject, "feature_tip_duration", 15));
                    dynamicResult.setNetConfig(JsonFuncs.getString(jSONObject, "net_config", ""));
                    dynamicResult.setH265Date(JsonFuncs.getString(jSONObject, "H265_Date", ""));
                    dynamicResult.setInterRecomFilmTimeURL(JsonFuncs.getString(jSONObject, "interrecommend", ""));
                    dynamicResult.setPlayerRetainingURL(JsonFuncs.getString(jSONObject, "retaining_url", ""));
                    dynamicResult.setDiamondLottieURL(JsonFuncs.getString(jSONObject, "diamond_lottie", ""));
                    dynamicResult.setDiamondDialogURL(JsonFuncs.getString(jSONObject, "diamond_guide_content", ""));
                    dynamicResult.setGoldDialogURL(JsonFuncs.getString(jSONObject, "gold_guide_content", ""));
                    dynamicResult.setBitstreamConfigURL(JsonFuncs.getString(jSONObject, "bitStream", ""));
                    dynamicResult.setChongQingCash(JsonFuncs.getString(jSONObject, "chongqing_cash", ""));
                    dynamicResult.setInspectCapTvid(JsonFuncs.getString(jSONObject, "inspect_tvid", ""));
                    // Operator builds override values read above, whatever the payload said. The
                    // two app URLs become "none", the ad VIP guide, promote picture and IP
                    // recommendation are switched off, the quick-entry URL is cleared and the
                    // boot-up switch is set to 0. This block must stay after those reads, or the
                    // reads would overwrite it.
                    if (Project.getInstance().getBuild().isOperatorVersion()) {
                        dynamicResult.setChildAppUrl("none");
                        dynamicResult.setChinaPokerAppUrl("none");
                        dynamicResult.setIsOpenAdVipGuide(false);
                        dynamicResult.setDetailMemberPromotePic(false);
                        dynamicResult.setDownloadQuickEntryApkUrl("");
                        dynamicResult.setNewUserActivityBootUpSwitch(0);
                        dynamicResult.setIsSupportIpRecommend(false);
                    }
                    dynamicResult.setFunctionCloudCfgPath(JsonFuncs.getString(jSONObject, "functionCloudConfig", ""));
                    dynamicResult.enableANRMonitor(JsonFuncs.getBoolean(jSONObject, "enableANRMonitor", false));
                    dynamicResult.enableFpsMonitor(JsonFuncs.getBoolean(jSONObject, "enableFpsMonitor", false));
                    dynamicResult.enableFrameFrozenMonitor(JsonFuncs.getBoolean(jSONObject, "enableFrameFrozenMonitor", false));
                    dynamicResult.enableMemoryMonitor(JsonFuncs.getBoolean(jSONObject, "enableMemoryMonitor", false));
                    dynamicResult.setCooperPlayerConfig(JsonFuncs.getString(jSONObject, "CooperPlayerWorks", ""));
                    dynamicResult.setScnPluginConfig(JsonFuncs.getString(jSONObject, "ScnPluginConfig", ""));
                    dynamicResult.setLiveRecommend(JsonFuncs.getBoolean(jSONObject, "liveRecommendVodNews", false));
                    dynamicResult.setLiveRecommendVodTime(JsonFuncs.getString(jSONObject, "liveRecommendVodTime", ""));
                    dynamicResult.setLiveSaver(JsonFuncs.getString(jSONObject, "LiveSaver", ""));
                    dynamicResult.setSpecialKeyCodeChange(JsonFuncs.getString(jSONObject, "special_keycode", ""));
                    dynamicResult.setAiTvLive(JsonFuncs.getString(jSONObject, "AItvlive", ""));
                    dynamicResult.setAIrocChannel(JsonFuncs.getString(jSONObject, "AIrocChannel", ""));
                    dynamicResult.setEnableVoiceBar(JsonFuncs.getBoolean(jSONObject, "VoiceBar", true));
                    dynamicResult.setEnableDvbTinyPurchase(JsonFuncs.getBoolean(jSONObject, "dvbTinyPurchase", false));
                    // ai_launcher_config is read only when the AI launcher is supported. Otherwise
                    // the model keeps whatever alConfig value it already had.
                    if (AiLauncherSupport.isSupported()) {
                        dynamicResult.setAlConfig(JsonFuncs.getString(jSONObject, "ai_launcher_config", ""));
                    }
                    dynamicResult.setAIQiguanDefaultShowTime(JsonFuncs.getInt(jSONObject, "ai_qiguan_default_show_time", 0));
                    dynamicResult.setDisplayXinaiContent(JsonFuncs.getBoolean(jSONObject, "display_xinai_content", true));
                    dynamicResult.setTVServerFeedback(JsonFuncs.getBoolean(jSONObject, "tvserver_feedback_post", false));
                    dynamicResult.setHistoryTimingUpload(JsonFuncs.getBoolean(jSONObject, "history_timing_uploadServer", false));
                    dynamicResult.setHistoryTimingWriteDB(JsonFuncs.getBoolean(jSONObject, "history_timing_writeDataBase", false));
                    dynamicResult.setDisableDiamadeVip(JsonFuncs.getBoolean(jSONObject, "showDiamondInfo", false));
                    dynamicResult.setShowToppay(JsonFuncs.getBoolean(jSONObject, "isShowToppay", true));
                    dynamicResult.setStarToppay(JsonFuncs.getBoolean(jSONObject, "isStarToppay", true));
                    dynamicResult.setShowFavLoginPage(JsonFuncs.getBoolean(jSONObject, "watchlater_login", true));
                    dynamicResult.setShowSubscribeButton(JsonFuncs.getString(jSONObject, "sub_wx", ""));
                    dynamicResult.setShowVipIcon(JsonFuncs.getBoolean(jSONObject, "VIP_icon_switch", false));
                    dynamicResult.setShowPresaleButton(JsonFuncs.getBoolean(jSONObject, "detail_presale_info", true));
                    dynamicResult.setShowOrderButton(JsonFuncs.getBoolean(jSONObject, "detail_order_btn", true));
                    // This value is read as a long with fallback 60000L, unlike the int, boolean
                    // and string fields around it.
                    dynamicResult.setPluginPreInstallationDelayTime(JsonFuncs.getLong(jSONObject, "plugin_preinstallation_delay_time", 60000L));
                    // AndroidTVRecommendCount is read as a string with fallback "30" and handed to
                    // setIsSupportAndroidTV as text.
                    dynamicResult.setIsSupportAndroidTV(JsonFuncs.getString(jSONObject, "AndroidTVRecommendCount", "30"));
                    dynamicResult.enableLogoutLogin(JsonFuncs.getBoolean(jSONObject, "logout_login", false));
                    dynamicResult.enableHistoryQr(JsonFuncs.getBoolean(jSONObject, "history_QR", false));
                    dynamicResult.setLogoutLoginCookieExp(JsonFuncs.getString(jSONObject, "logout_login_cookie_exp", ""));
                    dynamicResult.setLogoutLoginCookieOthers(JsonFuncs.getString(jSONObject, "logout_login_cookie_others", ""));
                    dynamicResult.setAbleTvSsr(JsonFuncs.getBoolean(jSONObject, "ableTvSsr", false));
                    dynamicResult.setSurfaceRelasePatch(JsonFuncs.getBoolean(jSONObject, "surface_release_patch", false));
                    dynamicResult.setSharpLCHShowAppTab(JsonFuncs.getBoolean(jSONObject, "sharp_lch_show_app_tab", true));
                    dynamicResult.setDanmakuBulletChannel(JsonFuncs.getBoolean(jSONObject, "bullet_channel", false));
                    dynamicResult.setDanmakuBulletRow(JsonFuncs.getInt(jSONObject, "bullet_row", 1));
                    dynamicResult.setPUGCGuideThresholdNum(JsonFuncs.getInt(jSONObject, "uploader_fl", 0));
                    // uploader_detail, and st_fullscr two lines below, fall back to -1, while the
                    // neighbouring uploader counters fall back to 0.
                    dynamicResult.setPUGCDetailGuideVideoNum(JsonFuncs.getInt(jSONObject, "uploader_detail", -1));
                    dynamicResult.setPUGCDetailGuideShowNum(JsonFuncs.getInt(jSONObject, "uploader_detail_fq", 0));
                    dynamicResult.setPUGCAutoScreenCountdown(JsonFuncs.getInt(jSONObject, "st_fullscr", -1));
                    dynamicResult.setPlayerConfigTvServerPath(JsonFuncs.getString(jSONObject, "playerConfigTvServerPath", ""));
                    dynamicResult.setNewRefreshSwitchUrl(JsonFuncs.getString(jSONObject, "new_refresh_switch", ""));
                    dynamicResult.setSpecialUpgradeConfig(JsonFuncs.getString(jSONObject, "specialUpgradeConfig", ""));
                    dynamicResult.setRankChnidList(JsonFuncs.getString(jSONObject, "rank_chnid_list", "2/1/6/15/4"));
                    dynamicResult.setHighlightURL(JsonFuncs.getString(jSONObject, "videoprev", ""));
                    dynamicResult.setBgStartColor(JsonFuncs.getString(jSONObject, "startcolor", ""));
                    dynamicResult.setBgEndColor(JsonFuncs.getString(jSONObject, "endcolor", ""));
                    dynamicResult.setThirdPartyContent(JsonFuncs.getString(jSONObject, "3partycont", ""));
                    dynamicResult.setThirdPartyPage(JsonFuncs.getString(jSONObject, "3partypage", ""));
                    // Both saves run only after every setter above has returned, so an exception
                    // midway leaves the model partly updated in memory without writing it.
                    // saveDataToLocal runs first, then the preferences copy is written.
                    dynamicResult.saveDataToLocal();
                    getDynamicSP().saveDynamicResult(dynamicResult);
                    LogUtils.i("DynamicQDataProvider", "loadFuncsData is finished");
                }
            } catch (Exception e) {
                // Any exception, whether from parsing or from a setter, is only printed. The
                // caller gets no signal, and this call writes nothing to storage.
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void loadImgDocs(ApiResultImgDocs apiResultImgDocs) {
        if (apiResultImgDocs.imgDocs == null) {
            LogUtils.e("DynamicQDataProvider", "loadImgDocs with data error");
        }
        // Everything is collected into this map first, so the cache receives a single putAll and
        // the follow-up steps run once per call.
        Map<String, Object> hashMap = new HashMap<>();
        if (apiResultImgDocs.imgDocs != null && apiResultImgDocs.imgDocs.size() > 0) {
            int i = 0;
            // Entries are processed in order and HashMap.put replaces existing values, so when two
            // entries share a key, the later entry's value is the one that reaches the cache.
            while (i < apiResultImgDocs.imgDocs.size()) {
                JSONObject jSONObject = apiResultImgDocs.imgDocs.getJSONObject(i);
                for (String str : jSONObject.keySet()) {
                    // Empty keys and the "extends" object itself are not cached; extends is
                    // consumed through applyExtendsItem instead. For example, entry {"watermark":
                    // v, "extends": {"key1": a, "key2": b, "key5": 3}} caches watermark as v and
                    // sets both watermark URLs and time 3.
                    if (!(StringUtils.isEmpty(str) || "extends".equals(str))) {
                        LogUtils.d("DynamicQDataProvider", "put key = ", str, ", value = ", jSONObject.get(str));
                        hashMap.put(str, jSONObject.get(str));
                        // The extends object is fetched inside the key loop, so an entry with n
                        // cached keys hands the same extends object to applyExtendsItem n times.
                        // Only a key matching a handled name has any effect.
                        JSONObject jSONObject2 = jSONObject.getJSONObject("extends");
                        if (jSONObject2 != null && jSONObject2.size() > 0) {
                            applyExtendsItem(str, jSONObject2);
                        }
                    }
                }
                i++;
            }
        }
        // The corner-mark list is cached only when it is non-empty, and only then is
        // CornerMarkLoader asked to load.
        if (apiResultImgDocs.cormrkUrl == null || apiResultImgDocs.cormrkUrl.size() <= 0) {
            LogUtils.i("DynamicQDataProvider", "ImgDocs cormrkUrl is null!");
        } else {
            LogUtils.i("DynamicQDataProvider", "ImgDocs cormrkUrl : ", apiResultImgDocs.cormrkUrl);
            hashMap.put("cormrkUrl", apiResultImgDocs.cormrkUrl);
            CornerMarkLoader.getInstance().load();
        }
        // When nothing was collected, the cache is not touched and resource keys are neither
        // rebuilt nor saved. initResKeys and the save come after putAll, so they run with the new
        // values already cached.
        if (hashMap.size() > 0) {
            DynamicCache.get().putAll(hashMap);
            DynamicResManager.get().initResKeys();
            DynamicResult.get().saveDataToLocal();
        }
        // Preloading runs on every call, even when nothing was collected or imgDocs was null.
        new DynamicBitmapLoader().preloadDynamicImages();
    }

    @Override
    public boolean isSupportVip() {
        return true;
    }
}
