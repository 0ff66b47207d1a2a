/*
 * Fetches the home page tab list from the TV server and turns it into tab models. requestTabInfo
 * wraps one GET of api/tabinfo in an Observable that emits a single TabInfoResult or an error.
 * Each response or failure saves the server time in preferences, and the next request sends that
 * time in seconds. buildTabPageInfo takes the first data entry of a result and builds two lists:
 * normal tabs from tconts and alternative tabs from tconts2. Both lists are filtered by device
 * ability and build flags. The normal list is then reordered, given sort flags and a focus tab,
 * and the alternatives are capped by the total tab limit.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.epg.home.build.tabs.TabInfoDataValidator;
import com.norlelor.video.app.epg.home.data.model.TabInfoResult;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.data.tool.HomeDataTool;
import com.norlelor.video.app.iptv.IptvTextViewHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.response.ResponseUtils2;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.HomeTabConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.pingback.TVServerPingbackUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.system.preference.AppPreferenceProvider;
import com.norlelor.video.lib.share.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabInfoRequest {
    private static final String TAG = "TabInfoRequest";
    /**
     * Preference file and key that hold the server time of the last request, in milliseconds.
     */
    private static final String TABINFO_PREFERENCE = "tab_info_request_preference";
    private static final String TABINFO_PREFERENCE_KEY_LAST_REFRESH_TIME = "tab_info_request_preference_key_last_refresh_time";

    /**
     * tab info request
     */
    public static Observable<TabInfoResult> requestTabInfo(final boolean needSsl) {
        // The HTTP call runs inside subscribe, so each subscription sends its own request.
        return Observable.create(new ObservableOnSubscribe<TabInfoResult>() {
            @Override
            public void subscribe(final ObservableEmitter<TabInfoResult> emitter) {
                LogUtils.i(TAG, "request tvserver for tabinfo");
                // Every query parameter is read when the request is built, so account and VIP
                // state reflect the moment of subscription.
                HttpFactory.get(ServerUrlHelper.getTvServerUrl() + "api/tabinfo")
                        .param("deviceId", TVApiConfig.get().getPassportId())
                        .param("passportId", GetInterfaceTools.getIGalaAccountManager().getUID())
                        .param("playPlatform", "TV_GALA")
                        .param("vipType", GetInterfaceTools.getIGalaAccountManager().isVip() ? "1" : "0")
                        .param("lastRefreshTime", String.valueOf(getLastRefreshTime() / 1000))
                        .param("deviceNo", AppRuntimeEnv.get().getDefaultUserId())
                        .requestName("tabinfo").async(needSsl)
                        .execute(new HttpCallBack<HttpResponse>() {
                            @Override
                            public void onResponse(HttpResponse response) {
                                LogUtils.i(TAG, "buildTabInfo success");
                                LogUtils.d(TAG, "tabInfoResult=", response);
                                // The time is saved before parsing, so a response that later fails
                                // to parse still counts as a refresh.
                                saveLastRefreshTime(DeviceUtils.getServerTimeMillis());
                                String url = response.getUrl();
                                ResponseUtils2.ApiResponse apiResponse = null;
                                try {
                                    JSONObject jsonObject = JSON.parseObject(response.getContent());
                                    apiResponse = ResponseUtils2.parseResponse(jsonObject);
                                    // On a non-success code or a JSON parse error a pingback is
                                    // sent and the emitter gets onError.
                                    if (ResponseUtils2.isSuccess(apiResponse)) {
                                        TabInfoResult tabInfoResult = jsonObject.toJavaObject(TabInfoResult.class);
                                        // The request URL is copied onto the result because the
                                        // JSON body does not carry it.
                                        tabInfoResult.url = url;
                                        emitter.onNext(tabInfoResult);
                                        emitter.onComplete();
                                    } else {
                                        // The pingback reports HTTP status 200 with the server's
                                        // own code and message; a parse failure below uses "-100"
                                        // as the code.
                                        TVServerPingbackUtils.sendErrorInfoPingback("202", new ApiException(200, apiResponse.code, url, new Exception(apiResponse.msg)));
                                        emitter.onError(new Exception(apiResponse.msg));
                                    }
                                } catch (JSONException e) {
                                    TVServerPingbackUtils.sendErrorInfoPingback("202", new ApiException(200, "-100", url, e));
                                    emitter.onError(e);
                                }
                            }

                            @Override
                            public void onFailure(com.norlelor.tvapi.api.ApiException exception) {
                                super.onFailure(exception);
                                // A transport failure also moves the refresh time forward, the
                                // same as a response does.
                                saveLastRefreshTime(DeviceUtils.getServerTimeMillis());
                                TVServerPingbackUtils.sendExceptionPingback("202", exception);
                                LogUtils.e(TAG, "buildTabInfo failed, exception=", exception != null ? exception.toString() : "");
                                emitter.onError(exception.getThrowable());
                            }
                        });
            }
        });
    }

    /**
     * get build the tab info page
     *
     * @return <normal, alternative>
     */
    public static Pair<List<TabModel>, List<TabModel>> buildTabPageInfo(TabInfoResult tabInfoResult) {
        // Both lists start empty and are returned empty when the result, its data or the first
        // entry's tconts is null or empty.
        List<TabModel> tabInfo = new ArrayList<TabModel>();
        List<TabModel> tabInfo2 = new ArrayList<TabModel>();
        if (null != tabInfoResult && null != tabInfoResult.data && tabInfoResult.data.size() > 0) {
            List<TabInfoResult.TabData> tabData = tabInfoResult.data;
            // Only the first data entry is read; any later entries are ignored.
            TabInfoResult.TabData tabEntity = tabData.get(0);
            boolean isFocusSet = false;
            // The recommendation attributes are handed to the pingback helper before tconts is
            // checked, even when no tabs are built.
            HomePingbackHelper.getInstance().setRecAttributes(tabEntity.recAttributes);
            if (tabEntity != null && !CollectionUtils.isEmpty(tabEntity.tconts)) {
                // index counts the tabs taken and the look tabs skipped, and posOfAiWatch stays -1
                // when no AI watch tab is kept.
                int index = 0;
                int posOfAiWatch = -1;
                if(AppRuntimeEnv.get().isApkTest()){
                 LogUtils.d(TAG, "TabInfoDataValidator isLegal: ", TabInfoDataValidator.validateTabData(tabEntity));
                }
                // The no-tab config is a comma-separated list compared with tCont.value: "12,34"
                // gives ["12", "34"].
                List<String> tabNoList = Arrays.asList(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getNoTab().split(","));
                for (TabInfoResult.TabData.TCont tCont : tabEntity.tconts) {
                    // Only entries of type 0 become tabs.
                    if (tCont.type != 0) {
                        continue;
                    }
                    if(AppRuntimeEnv.get().isApkTest()){
                        // In test builds an entry already in the list is dropped.
                        if(TabInfoDataValidator.containsTab(tabInfo, tCont)){
                            continue;
                        }
                    }
                    // 不支持小窗播放或性能不足设备，小窗tab不展示
                    if (!FunctionModeTool.get().isSupportHomePageWindowPlay() || !PerformanceUtils2.isHighPerformance()) {
                        // Without small-window play or on a low-performance device, tabs of
                        // tabType 100 and short-to-long video business types are dropped.
                        if (tCont.tabType == 100) {
                            LogUtils.w(TAG, "buildTabPageInfoList, suikename=", tCont.name, ", not support small window or not high device");
                            continue;
                        } else if (HomeTabConstants.isSLVideoTab(tCont.tabBussinessType)) {
                            LogUtils.w(TAG, "buildTabPageInfoList, shot to long =", tCont.name, ", not support small window or not high device");
                            continue;
                        }
                    }
                    // New-user tabs never reach the normal list.
                    if (tCont.isNewUserTab == 1) {
                        continue;
                    }

                    if (tCont.tabBussinessType.equals("2")) {
                        continue;
                    }

                    boolean isSupport = Project.getInstance().getControl().isOpenCarousel();
                    // The tab with channel id 1000005 is removed when the carousel control is off.
                    if (!isSupport && tCont.chnId == 1000005) {
                        LogUtils.i(TAG, "buildTabPageInfoList, not support carousel , remove carousel tab");
                        continue;
                    }

                    boolean isSupport4k = isHide4kTab();
                    // The 4K tab is dropped only when isHide4kTab returns true.
                    if (isSupport4k && "4K".equals(tCont.name) ) {
                        LogUtils.i(TAG, "buildTabPageInfoList, get hide tab info, not support 4K , remove 4K tab");
                        continue;
                    }

                    boolean isSupportDolbyHDR = isHdrAllowed();
                     // isHdrAllowed always returns true, so the HDR tab is kept exactly when the
                     // build supports Dolby Vision HDR.
                     if ("HDR".equals(tCont.name)) {
                        if (!(Project.getInstance().getBuild().isSupportDolbyVersionHDR() && isSupportDolbyHDR)) {
                            LogUtils.d(TAG, "buildTabPageInfoList , not support HDR");
                            continue;
                        }
                    }

                    // 分屏版、行业版不显示指定资源组的tab
                    if (Project.getInstance().getBuild().isOpenApkMixMode() || Project.getInstance().getBuild().isOperatorVersion()) {
                        if ("44".equalsIgnoreCase(tCont.value) || "299".equalsIgnoreCase(tCont.value)) {
                            LogUtils.d(TAG, "buildTabPageInfoList , not support education");
                            continue;
                        }
                        // The configured no-tab list applies only in the split-screen and operator
                        // builds checked above.
                        if (tabNoList != null && tabNoList.contains(tCont.value)) {
                            LogUtils.d(TAG, "buildTabPageInfoList , not support education");
                            continue;
                        }
                    }

                    final TabModel tabModel = new TabModel();
                    tabModel.setTitle(tCont.name);
                    tabModel.setChannelId(tCont.chnId);
                    tabModel.setId(tCont.id);
                    tabModel.setIsLookTab(tCont.isLookTab);
                    tabModel.setIsSupportSort(tCont.isSupportSort == 1);

                    prepareTabModel(tabModel);
                    translateVipTitle(tabModel);

                    // The first matching case sets the resource group. IPTV my-tabs keep the
                    // server value, operator my-tabs use "289", mix-shield my-tabs use "428", and
                    // all other tabs keep the server value.
                    boolean isMyTab = (tCont.isMyTab == 1);
                    if (isMyTab && Project.getInstance().getBuild().isOperatorIPTV()) {
                        tabModel.setResourceGroupId(tCont.value);
                        LogUtils.i(TAG, "buildTabPageInfoList: is IPTV, resource group id: ", tabModel.getResourceGroupId());
                    } else if (isMyTab && Project.getInstance().getBuild().isOperatorVersion()) {
                        tabModel.setResourceGroupId("289");
                    } else if (isMyTab && Project.getInstance().getBuild().isOpenApkMixShieldVipBuy()) {
                        tabModel.setResourceGroupId("428");
                    } else {
                        tabModel.setResourceGroupId(tCont.value);
                    }
                    // Kind and fusion page id are set only in fusion builds, with a missing fusion
                    // value stored as "".
                    if (Project.getInstance().getBuild().isOprHomeFusion()) {
                        tabModel.setKind(tCont.kind);
                        tabModel.setFusionPageId(StringUtils.isEmpty(tCont.fusionValue) ? "" : tCont.fusionValue);
                    }
                    tabModel.setIsNewUserTab(tCont.isNewUserTab == 1);
                    tabModel.setMyTab(tCont.isMyTab);
                    tabModel.setIsVipTab(tCont.isVipTab);
                    // An image tab needs both icons and tab background support. Non-operator
                    // builds with image-tab support get all four images. Otherwise only the
                    // background is kept and the other images are blanked, and isAdTab is set in
                    // both cases.
                    if (!StringUtils.isEmpty(tCont.unFocusIcon) &&
                            !StringUtils.isEmpty(tCont.focusIcon) && FunctionModeTool.get().isSupportTabBackground()) {
                        if (!Project.getInstance().getBuild().isOperatorVersion() && FunctionModeTool.get().isSupportHomeImageTab()) {
                            tabModel.setIsAdTab(true);
                            tabModel.setDefaultImage(tCont.unFocusIcon);
                            tabModel.setSelectImage(tCont.selectedIcon);
                            tabModel.setBackImg(tCont.bgPic);
                            tabModel.setFocusImage(tCont.focusIcon);
                        } else {
                            tabModel.setIsAdTab(true);
                            tabModel.setDefaultImage("");
                            tabModel.setSelectImage("");
                            tabModel.setBackImg(tCont.bgPic);
                            tabModel.setFocusImage("");
                        }
                    }

                    // Only the first entry flagged as focus becomes the focus tab; later flagged
                    // entries are set false.
                    if (tCont.isFocusTab == 1 && !isFocusSet) {
                        isFocusSet = true;
                        tabModel.setIsFocusTab(true);
                    } else {
                        tabModel.setIsFocusTab(false);
                    }

                    // A look tab is kept, and its position recorded, only when AI watch is
                    // supported.
                    if (tabModel.isLookTab()) {
                        if (AIWatchCreator.isAIWatchSupported()) {
                            posOfAiWatch = index;
                        } else {
                            LogUtils.i(TAG, "buildTabPageInfoList , ai watch is disable");
                            // 被跳过的tab也计入位置
                            index++;
                            continue;
                        }
                    }

                    tabModel.setTabFunType(tCont.tabType);
                    tabModel.setTabBusinessType(tCont.tabBussinessType);
                    tabModel.setShowFeedback(tCont.showFeedback);

                    if (tCont.personalConf != null) {
                        tabModel.setPersonalPageId(tCont.personalConf.novip_pageID);
                    }
                    // index rises only for tabs that are added, apart from the skipped look tab
                    // above.
                    tabInfo.add(tabModel);
                    index++;
                }

                // A full-screen AI watch tab is moved to the front, and the check posOfAiWatch > 0
                // skips one already at the front. With posOfAiWatch 3, [A, B, C, W, D] becomes [W,
                // A, B, C, D].
                if ((posOfAiWatch > 0) && (AIWatchCreator.getAIWatchProvider().isAIWatchTabTypeFullScreen())) {
                    LogUtils.i(TAG, "buildTabPageInfoList , move ai watch tab from index[", posOfAiWatch, "] to index[0]");
                    tabInfo.add(0, tabInfo.remove(posOfAiWatch));
                }

                //处理排序打标问题
                if (!CollectionUtils.isEmpty(tabInfo)) {
                    boolean isAdd = false;
                    // Once one tab supports sorting, every later tab is marked sortable: flags [F,
                    // T, F, F] become [F, T, T, T].
                    for (int i = 0; i < tabInfo.size(); i++) {
                        TabModel tabModel = tabInfo.get(i);
                        if (isAdd) {
                            tabModel.setIsSupportSort(true);
                        } else {
                            isAdd = tabModel.isSupportSort();
                        }
                    }
                }

                //如果没有设置focus tab, 需要默认设置一个
                if (!isFocusSet && !CollectionUtils.isEmpty(tabInfo)) {
                    // With no server focus, the second tab gets focus when there are two or more,
                    // otherwise the only tab does.
                    if (tabInfo.size() > 1) {
                        tabInfo.get(1).setIsFocusTab(true);
                    } else if (tabInfo.size() > 0) {
                        tabInfo.get(0).setIsFocusTab(true);
                    }
                }
                //处理备份tab
                if (FunctionModeTool.get().isSupportOriginTabNum() || !CollectionUtils.isEmpty(tabEntity.tconts2)) {
                    int next = 0;
                    if (!CollectionUtils.isEmpty(tabEntity.tconts2)) {
                        for (TabInfoResult.TabData.TCont tCont : tabEntity.tconts2) {
                            if (tCont.type != 0) {
                                continue;
                            }
                            // In test builds an alternative is dropped if either list already
                            // holds it.
                            if(AppRuntimeEnv.get().isApkTest()){
                                if(TabInfoDataValidator.containsTab(tabInfo, tCont)){
                                    continue;
                                }
                                if(TabInfoDataValidator.containsTab(tabInfo2, tCont)){
                                    continue;
                                }
                            }
                            // 不支持小窗播放或性能不足设备，小窗tab不展示
                            if (!FunctionModeTool.get().isSupportHomePageWindowPlay() || !PerformanceUtils2.isHighPerformance()) {
                                if (tCont.tabType == 100) {
                                    LogUtils.i(TAG, "buildTabPageInfoList, suikename=", tCont.name, ", not support small window or not high device");
                                    continue;
                                } else {
                                    // Here only business type "6" is dropped, tested directly
                                    // rather than through HomeTabConstants as in the normal loop.
                                    if ("6".equals(tCont.tabBussinessType)) {
                                        LogUtils.w(TAG, "buildTabPageInfoList, shot to long =", tCont.name, ", not support small window or not high device");
                                        continue;
                                    }
                                }
                            }
                            // New-user tabs are excluded from the alternatives too.
                            if (tCont.isNewUserTab == 1) {
                                LogUtils.i(TAG, "buildTabPageInfoList, not support new user tab");
                                continue;
                            }

                            boolean isSupport = Project.getInstance().getControl().isOpenCarousel();
                            if (!isSupport && tCont.chnId == 1000005) {
                                LogUtils.i(TAG, "buildTabPageInfoList, get hide tab info, not support carousel , remove carousel tab");
                                continue;
                            }

                            boolean isSupport4k = isHide4kTab();
                            if (isSupport4k && "4K".equals(tCont.name)) {
                                LogUtils.i(TAG, "buildTabPageInfoList, get hide tab info, not support 4K , remove 4K tab");
                                continue;
                            }


                            boolean isSupportDolbyHDR = isHdrAllowed();
                             if ("HDR".equals(tCont.name)) {
                                if (!(Project.getInstance().getBuild().isSupportDolbyVersionHDR() && isSupportDolbyHDR)) {
                                    LogUtils.d(TAG, "buildTabPageInfoList , not support HDR");
                                    continue;
                                }
                            }

                            TabModel tabModel = new TabModel();
                            tabModel.setTitle(tCont.name);
                            tabModel.setChannelId(tCont.chnId);
                            tabModel.setId(tCont.id);
                            tabModel.setIsVipTab(tCont.isVipTab);
                            // Every alternative is marked sortable and alternative, with no server
                            // sort flag or focus handling.
                            tabModel.setIsSupportSort(true);
                            tabModel.setIsAlternative(true);

                            prepareTabModel(tabModel);
                            translateVipTitle(tabModel);

                            tabModel.setResourceGroupId(tCont.value);
                            // Unlike the normal list, the image tab here needs only both icons,
                            // with no tab background or operator check.
                            if (!StringUtils.isEmpty(tCont.unFocusIcon) && !StringUtils.isEmpty(tCont.focusIcon)) {
                                if (!FunctionModeTool.get().isSupportHomeImageTab()) {
                                    tabModel.setIsAdTab(true);
                                    tabModel.setDefaultImage("");
                                    tabModel.setSelectImage("");
                                    tabModel.setBackImg(tCont.bgPic);
                                    tabModel.setFocusImage("");
                                } else {
                                    tabModel.setIsAdTab(true);
                                    tabModel.setDefaultImage(tCont.unFocusIcon);
                                    tabModel.setSelectImage(tCont.selectedIcon);
                                    tabModel.setBackImg(tCont.bgPic);
                                    tabModel.setFocusImage(tCont.focusIcon);
                                }
                            }

                            if (Project.getInstance().getBuild().isOprHomeFusion()) {
                                tabModel.setKind(tCont.kind);
                                tabModel.setFusionPageId(StringUtils.isEmpty(tCont.fusionValue) ? "" : tCont.fusionValue);
                            }
                            tabModel.setTabFunType(tCont.tabType);
                            tabModel.setTabBusinessType(tCont.tabBussinessType);
                            tabModel.setShowFeedback(tCont.showFeedback);
                            tabInfo2.add(tabModel);
                            // next ends equal to tabInfo2.size(), which the cap below depends on.
                            next++;
                        }
                    }
                    // This caps normal plus alternative tabs at HomeDataTool.MAX_TAB_COUNT. For
                    // example, with max 20, 15 normal tabs and 8 alternatives, only the first 5
                    // alternatives are kept. If the normal tabs already fill the limit, next is
                    // not positive and tabInfo2 is emptied.
                    if (next + tabInfo.size() > HomeDataTool.MAX_TAB_COUNT) {
                        next = HomeDataTool.MAX_TAB_COUNT - tabInfo.size();

                        if (next > 0) {
                            List<TabModel> newTabs = new ArrayList<TabModel>(next);
                            // The alternatives are kept in server order, so the ones cut are at
                            // the end.
                            for (int i = 0; i < next; i++) {
                                newTabs.add(tabInfo2.get(i));
                            }
                            tabInfo2 = newTabs;
                        } else {
                            tabInfo2 = new ArrayList<TabModel>();
                        }
                    }
                }
            }
        }
        return new Pair<List<TabModel>, List<TabModel>>(tabInfo, tabInfo2);
    }

    /**
     * Returns true only when the force-open 4K flag equals "-1"; "1", any other value and an empty
     * flag return false.
     */
    private static boolean isHide4kTab() {
        boolean isHide4k = false;
        String dolby4KBuildFlag = Project.getInstance().getBuild().getForceOpen4kFlag();
        if (!dolby4KBuildFlag.equals("1")&& dolby4KBuildFlag.equals("-1")) {
            isHide4k = true;
        } else {
            isHide4k = false;
        }
        return isHide4k;
    }

    /**
     * Always true, so the HDR checks depend only on the build's Dolby Vision HDR support.
     */
    private static boolean isHdrAllowed(){
        return true;
    }

    /**
     * 频道Tab "VIP会员" 标题替换为IPTV对应文案
     */
    private static void translateVipTitle(TabModel category) {
        // Only a title that exactly equals the source text is replaced, and only when
        // IptvTextViewHelper asks for it; a null model is ignored.
        if (IptvTextViewHelper.needTranslateVipTitle()) {
            if (category != null) {
                if ("VIP会员".equals(category.getTitle())) {
                    category.setTitle(AppRuntimeEnv.get().getApplicationContext().getString(IptvTextViewHelper.getVipTitleResId()));
                }

            }
        }
    }


    /**
     * Called on both success and failure of requestTabInfo with the current server time in
     * milliseconds.
     */
    private static void saveLastRefreshTime(long time) {
        AppPreferenceProvider.get(AppRuntimeEnv.get().getApplicationContext(), TABINFO_PREFERENCE)
                .save(TABINFO_PREFERENCE_KEY_LAST_REFRESH_TIME, time);
    }

    private static long getLastRefreshTime() {
        // Returns 0 when no time has been saved, which the request sends as "0".
        return AppPreferenceProvider.get(AppRuntimeEnv.get().getApplicationContext(), TABINFO_PREFERENCE)
                .getLong(TABINFO_PREFERENCE_KEY_LAST_REFRESH_TIME, 0);
    }

    /**
     * Called on every normal and alternative tab before translateVipTitle; it currently changes
     * nothing.
     */
    private static void prepareTabModel(final TabModel model) {
        // 目前无需额外处理
    }

}
