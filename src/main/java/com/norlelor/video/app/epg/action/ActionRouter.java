/*
 * Turns UI actions into screen navigation. Each startAction overload first yields an android Uri.
 * dispatchAction picks a router by scheme: "detail" goes to PageRouter.routeAction and "global"
 * goes to GlobalRouter.routeGlobal. The first path segment names the page, while the second
 * segment and the "item_type" query parameter pick the variant. The action's JSONObject payload is
 * serialized to a string, then parsed into typed models or read key by key. The ad click helpers
 * at the end record click pingbacks and return a HomeAdPingbackModel, which supplies the from, tab
 * source and enter-type values for the ad branches.
 */
package com.norlelor.video.app.epg.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.download.DownloaderAPI;
import com.norlelor.download.base.FileRequest;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackEntry;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackType;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.vrs.model.ChannelCarousel;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.app.epg.feedback.FeedbackSender;
import com.norlelor.video.app.epg.home.data.TabInfo;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.data.pingback.TagTextBuilder;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.pingback2.PromotionPingbackHelper;
import com.norlelor.video.app.epg.home.util.TabSettingLauncher;
import com.norlelor.video.app.epg.openapk.OpenApkModeManager;
import com.norlelor.video.app.epg.opr.OprDiffHelper;
import com.norlelor.video.app.epg.ui.allview.AllViewEnterUtils;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.appdownload.AppDownloadPingback;
import com.norlelor.video.lib.share.appdownload.SharedAppUtils;
import com.norlelor.video.lib.share.common.model.MultiSubjectInfoModel;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.CarouselPlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.LivePlayParamBuilder;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.subscribe.SubscribeToasts;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.AdsConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.AlbumInfoFactory;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionAppInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionMessage;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.IFeedbackResultCallback;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.QRPushData;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IOperatorFeature;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.pingback.HomeAdPingbackModel;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingBackConfig;
import com.norlelor.video.lib.share.pingback.PingbackPageResolver;
import com.norlelor.video.lib.share.pingback.PingbackRouterBase;
import com.norlelor.video.lib.share.pingback.ResGroupPingbackHelper;
import com.norlelor.video.lib.share.pingback.SubscribeResultNotifier;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.router.RouterNavigator;
import com.norlelor.video.lib.share.sdk.player.AIWatchBIRecommendParams;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.setting.SettingHelper;
import com.norlelor.video.lib.share.uikit2.action.IActionRouter;
import com.norlelor.video.lib.share.uikit2.action.data.AppJumpData;
import com.norlelor.video.lib.share.uikit2.action.data.BindWechatJumpData;
import com.norlelor.video.lib.share.uikit2.action.data.HistoryJumpData;
import com.norlelor.video.lib.share.uikit2.action.data.LoginJumpData;
import com.norlelor.video.lib.share.uikit2.action.data.StarActionData;
import com.norlelor.video.lib.share.uikit2.action.data.VoiceJumpData;
import com.norlelor.video.lib.share.uikit2.action.server.data.CarouselPlayParamBuilderFactory;
import com.norlelor.video.lib.share.uikit2.action.server.data.ActionRouterDataAdapter;
import com.norlelor.video.lib.share.uikit2.action.server.data.CMSModel;
import com.norlelor.video.lib.share.uikit2.action.server.data.ChannelModel;
import com.norlelor.video.lib.share.uikit2.action.server.data.PlayListData;
import com.norlelor.video.lib.share.uikit2.data.data.Model.FilterPingbackModel;
import com.norlelor.video.lib.share.uikit2.loader.data.BannerAd;
import com.norlelor.video.lib.share.utils.ItemUtils;
import com.norlelor.video.lib.share.utils.MultiSubjectLauncher;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.SearchEnterUtils;
import com.norlelor.video.lib.share.utils.TimeUtils;
import com.norlelor.video.module.v2.ModuleManager;
import com.sccngitv.rzd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the static debug flag, so one instance can serve every caller. The public
 * surface is the three startAction overloads, and all of them end in the Uri overload, whose
 * try/catch wraps the whole routing.
 */
public class ActionRouter extends IActionRouter.Stub {
    public static final String TAG = "ActionRouter";

    /**
     * Read once when the class loads. Only the value 1 of this system property turns the extra
     * debug logs on; an unset or any other value gives false, and changing it later has no effect
     * until the process restarts.
     */
    private static boolean debugLogEnabled = SysPropUtils.getInt("log.action.router.debug", 0) == 1;

    /**
     * Routes the "detail" scheme. routeAction is the only method reachable from outside; every
     * other method here is a private helper that it selects from the first path segment.
     */
    private static class PageRouter {

        private static String getPathSecond(List<String> paths) {
            return ListUtils.getCount(paths) > 1 ? paths.get(1) : "";
        }

        /**
         * Acts only when the query parameter item_type is "detailHome". The data, second segment
         * and extra arguments are accepted for a uniform signature but are not read.
         */
        private static void routeDetailHome(Context context, String data,
                                            String pathSecondStr, Uri uri, Object... objs) {
            // Any other item_type, including a missing one, does nothing.
            String fromParam = uri.getQueryParameter("item_type");
            if ("detailHome".equals(fromParam)) {
                CreateInterfaceTools.createEpgEntry().startNormalModeActivity(context);
            }
        }

        /**
         * Two independent selectors. When item_type is "ad", the data is a BannerAd and the second
         * segment picks a carousel, live or on-demand player for the ad. For any other item_type,
         * the second segment picks one of the "common", "live_channel", "live", "record" or
         * "voice" flows. An unknown segment starts nothing.
         */
        private static void routeOpenDetailOrPlay(Context context, String data,
                                                  String pathSecondStr, Uri uri, Object... objs) {
            String fromParam = uri.getQueryParameter("item_type");
            String dataTypeParam = uri.getQueryParameter("data_type");
            if ("ad".equals(fromParam)) {
                BannerAd itemData = JSON.parseObject(data, BannerAd.class);
                HomeAdPingbackModel pingbackModel = null;
                // Both "tv_banner" and any unrecognised type go to the banner handler. Only
                // "mobile_focus" uses the focus handler, which withholds the click pingback for
                // live ads that cannot be opened. The model comes back null only when itemData
                // itself is null, so the null guards below fall back to "" or -1024.
                if ("tv_banner".equals(itemData.type)) {
                    pingbackModel = ActionRouter.onClickBannerImageAd(itemData, objs);
                } else if ("mobile_focus".equals(itemData.type)) {
                    pingbackModel = ActionRouter.onClickFocusImageAd(itemData, objs);
                } else {
                    pingbackModel = ActionRouter.onClickBannerImageAd(itemData, objs);
                }
                if ("live_channel".equals(pathSecondStr)) {
                    // The carousel channel is rebuilt from the ad's own carousel fields: tableNo
                    // from carouselNo, id from carouselId, name from carouselName.
                    ChannelCarousel channelCarousel = new ChannelCarousel();
                    channelCarousel.tableNo = StringUtils.parseLong(itemData.carouselNo);
                    channelCarousel.id = StringUtils.parseLong(itemData.carouselId);
                    channelCarousel.name =  itemData.carouselName;
                    if (debugLogEnabled) {
                        LogUtils.d(TAG, "onClickAdItem, channelCarousel: id = ", channelCarousel.id, ", tableNo = ", channelCarousel.tableNo, ", " +
                                "name = ", channelCarousel.name);
                    }

                    CarouselPlayParamBuilder carouselPlayParamBuilder = new CarouselPlayParamBuilder();
                    carouselPlayParamBuilder.setChannel(channelCarousel);
                    // The from value and tab source come from the ad pingback model. That model's
                    // tab source is the caller's multi-subject tab source, or "tab_" plus the
                    // current home tab name.
                    carouselPlayParamBuilder.setFrom(pingbackModel != null ? pingbackModel.getVideoFrom() : "");
                    carouselPlayParamBuilder.setTabSource(pingbackModel != null ? pingbackModel.getCarouselTabSource() : "");
                    LogUtils.d(TAG, "onClickAdItem live, from : ", carouselPlayParamBuilder.mFrom, ", TabSource = ", carouselPlayParamBuilder.mTabSource);
                    GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startCarouselPlayerPage(context, carouselPlayParamBuilder);
                } else if ("live".equals(pathSecondStr)) {
                    // Start and end are parsed as GMT+08:00 times and compared with server time in
                    // milliseconds. Example with start 20:00 and end 22:00: at 19:00 without
                    // preLiveId a toast appears and nothing opens; at 19:00 with preLiveId the
                    // live player opens with that follower album; at 23:00 the click-through page
                    // opens, or a toast appears if it is empty; at 21:00 the live player opens.
                    long currentTime = DeviceUtils.getServerTimeMillis();
                    long startTime = TimeUtils.parseDateTimeInZone(itemData.liveStartTime, "GMT+08:00");
                    long endTime = TimeUtils.parseDateTimeInZone(itemData.liveEndTime, "GMT+08:00");
                    LogUtils.d(TAG, "ad live, stTime, ", startTime, " , enTime, ", endTime, ", curTime, ", currentTime);
                    if (currentTime < startTime && StringUtils.isEmpty(itemData.preLiveId)) {
                        IQToast.showText(ResourceUtil.getStr(R.string.s_share_ad_live_before_start),
                                3000);
                        return;
                    } else if (currentTime > endTime) {
                        if (StringUtils.isEmpty(itemData.clickThroughInfo)) {
                            IQToast.showText(ResourceUtil.getStr(R.string.s_share_ad_live_after_end),
                                    3000);
                        } else {
                            // Opens the shared "/web/common" route on the ad's click-through URL.
                            // When no pingback model exists, enterType is -1024 and from is "".
                            ARouter.getInstance()
                                    .build("/web/common")
                                    .withString("pageUrl", itemData.clickThroughInfo)
                                    .withInt("enterType", pingbackModel != null ?
                                            pingbackModel.getH5EnterType() : -1024)
                                    .withString("from", pingbackModel != null ?
                                            pingbackModel.getH5From() : "")
                                    .navigation(context);
                        }
                        // Both after-end outcomes return here, so an ended live ad never reaches
                        // the live player.
                        return;
                    }
                    Album album = new Album();
                    // The live album carries the program id as both tvQid and program_id. qpId is
                    // cleared, the start and end times are stored as millisecond strings, and
                    // isLive is 1.
                    album.tvQid = album.program_id = itemData.programId;
                    album.qpId = "";
                    album.sliveTime = String.valueOf(startTime);
                    album.eliveTime = String.valueOf(endTime);
                    album.isLive = 1;
                    album.type = 0;
                    //预约回看id
                    ArrayList<Album> preList = new ArrayList(1);
                    // The follower list is never null. It holds a single album keyed by preLiveId
                    // when one is given, and is empty otherwise.
                    if (!StringUtils.isEmpty(itemData.preLiveId)) {
                        final Album preAlbum = new Album();
                        preAlbum.qpId = preAlbum.tvQid = itemData.preLiveId;
                        preList.add(preAlbum);
                    }
                    LivePlayParamBuilder livePlayParamBuilder = new LivePlayParamBuilder();
                    livePlayParamBuilder.setLiveAlbum(album).setFlowerList(preList).setFrom("ad_jump").setTabSource(PingBackUtils.getTabSrc());
                    GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startLivePlayerPage(
                            context, livePlayParamBuilder);

                } else {
                    // Any other second segment, including an empty one, plays the ad's album and
                    // tv ids on demand. The source type is OPEN_API, the play order is 0, and the
                    // clear-task flag is false.
                    Album album = new Album();
                    album.qpId = itemData.albumId;
                    album.tvQid = itemData.tvId;
                    BasePlayParamBuilder basePlayParamBuilder = new BasePlayParamBuilder();
                    PlayParams playParams = new PlayParams();
                    playParams.sourceType = SourceType.OPEN_API;
                    basePlayParamBuilder.setPlayParams(playParams);
                    basePlayParamBuilder.setAlbumInfo(album);
                    basePlayParamBuilder.setPlayOrder(0);
                    basePlayParamBuilder.setClearTaskFlag(false);
                    basePlayParamBuilder.setFrom(pingbackModel != null ? pingbackModel.getVideoFrom() : "");
                    basePlayParamBuilder.setBuySource(pingbackModel != null ? pingbackModel.getVideoBuySource() : "");
                    basePlayParamBuilder.setTabSource(pingbackModel != null ? pingbackModel.getVideoTabSource() : "");
                    LogUtils.d(TAG, "onClickAdItem, from : ", basePlayParamBuilder.mFrom, ", TabSource = ", basePlayParamBuilder.mTabSource);
                    GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(context, basePlayParamBuilder);
                }
            } else if ("common".equals(pathSecondStr)) {
                // The wrapper is built from the raw data and the extra arguments, then prepared
                // with the context before its album, multi-subject info and play params are read.
                // Every branch in this class that uses the wrapper keeps this order.
                CarouselPlayParamBuilderFactory.PlayParamWrapper actionData = new CarouselPlayParamBuilderFactory.PlayParamWrapper(data, objs);
                actionData.prepareParams(context);
                IMultiSubjectInfoModel multiSubjectInfo = actionData.getMultiSubjectInfo();
                Album album = actionData.getAlbum();
                String detailPageS2;
                // Priority for the from value: the multi-subject playerCardFrom, then the
                // multi-subject from, then the wrapper's from. Only the first two map
                // "openAPI_detail" to "openAPI". Example: an empty playerCardFrom with from
                // "openAPI_detail" gives "openAPI".
                if (multiSubjectInfo != null && !StringUtils.isEmpty(multiSubjectInfo.getPlayerCardFrom())) {
                    detailPageS2 = multiSubjectInfo.getPlayerCardFrom().equals("openAPI_detail") ? "openAPI" :
                            multiSubjectInfo.getPlayerCardFrom();
                } else if (multiSubjectInfo != null && !StringUtils.isEmpty(multiSubjectInfo.getFrom())) {
                    detailPageS2 = multiSubjectInfo.getFrom().equals("openAPI_detail") ? "openAPI" :
                            multiSubjectInfo.getFrom();
                } else {
                    detailPageS2 = actionData.getFrom();
                }
                PlayParams playParams = actionData.getPlayParams();
                Album originalAlbum = null;
                // With multi-subject info present, the cached album becomes the clicked album and
                // the original album is passed on. A related item wins over a trailer, and either
                // case replaces playParams.from with the page recorded in PingBackConfig.
                if (multiSubjectInfo != null) {
                    if (playParams != null) {
                        playParams.clickedAlbum = multiSubjectInfo.getCacheAlbum();
                    }
                    originalAlbum = multiSubjectInfo.getOriginalAlbum();
                    LogUtils.d(TAG, "onClickAdItem, sourceType :", multiSubjectInfo.getSourceType());
                    LogUtils.d(TAG, "onClickAdItem, originalAlbum :", originalAlbum);
                    if (playParams != null) {
                        if (multiSubjectInfo.isRelated()) {
                            playParams.isDetailRelated = true;
                            playParams.from = PingBackConfig.getInstance().getFromPage();
                        } else if (multiSubjectInfo.isTrailer()) {
                            playParams.isDetailTrailer = true;
                            playParams.from = PingBackConfig.getInstance().getFromPage();
                        }
                    }
                }
                String buySource = actionData.getBuySource();
                // The recommendation parameters are read from PingBackConfig at click time, so
                // they reflect whatever was stored there last.
                AIWatchBIRecommendParams aiwatchInfo = PingBackConfig.getInstance().getRecommendParams();
                LogUtils.d(TAG, "PAGE_FEATURE_COMMON, detailPageS2 :", detailPageS2);
                PlayerNavigator.startBasePlayer(context, album, originalAlbum, detailPageS2, playParams, buySource, aiwatchInfo);
            } else if ("live_channel".equals(pathSecondStr)) {
                // A "list_live_channel" item converts the ChannelModel only to build from as "_"
                // plus the channel name, plus the page's tab source. Every other item type hands
                // the data and the data_type query parameter to the factory, which builds the
                // whole carousel builder.
                if ("list_live_channel".equals(fromParam)) {
                    ChannelModel channelModel = JSON.parseObject(data, ChannelModel.class);
                    Channel channel = ActionRouterDataAdapter.convertToChannel(channelModel);
                    CarouselPlayParamBuilder carouselPlayParamBuilder = new CarouselPlayParamBuilder();
                    carouselPlayParamBuilder.setFrom(PingbackPageResolver.buildFrom(context, "_" + channel.name));
                    carouselPlayParamBuilder.setTabSource(PingbackPageResolver.getTabSrc(context));
                    GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startCarouselPlayerPage(context, carouselPlayParamBuilder);
                } else {
                    CarouselPlayParamBuilder carouselPlayParamBuilder = CarouselPlayParamBuilderFactory.buildCarouselPlayParam(context, data, dataTypeParam);
                    GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startCarouselPlayerPage(context, carouselPlayParamBuilder);
                }

            } else if ("live".equals(pathSecondStr)) {
                // Unlike "common", the from value here skips playerCardFrom and checks only the
                // multi-subject from before using the wrapper's. The follower albums are derived
                // from the wrapper's EPG data before the album null check.
                CarouselPlayParamBuilderFactory.PlayParamWrapper actionData = new CarouselPlayParamBuilderFactory.PlayParamWrapper(data, objs);
                actionData.prepareParams(context);
                Album album = actionData.getAlbum();
                ArrayList<Album> preList = ActionRouterDataAdapter.getLiveFollowerAlbums(actionData.getEpgData());
                if (album == null) {
                    LogUtils.e(TAG, "openDetailOrPlay ---ResourceType.LIVE--- album = null");
                    return;
                }
                IMultiSubjectInfoModel multiSubjectInfo = actionData.getMultiSubjectInfo();
                String detailPageS2;
                if (multiSubjectInfo != null && multiSubjectInfo.getFrom() != null && !multiSubjectInfo.getFrom().equals("")) {
                    detailPageS2 = multiSubjectInfo.getFrom().equals("openAPI_detail") ? "openAPI" :
                            multiSubjectInfo.getFrom();
                } else {
                    detailPageS2 = actionData.getFrom();
                }
                String buySource = actionData.getBuySource();
                LivePlayParamBuilder livePlayParamBuilder = new LivePlayParamBuilder();
                livePlayParamBuilder.setLiveAlbum(album).setFlowerList(preList).setFrom(detailPageS2).setBuySource(buySource).setTabSource(PingBackUtils.getTabSrc());
                GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startLivePlayerPage(
                        context, livePlayParamBuilder);
            } else if ("record".equals(pathSecondStr)) {
                // History payloads carry their own album, from, play params and buy source. No
                // original album or recommendation parameters are passed.
                HistoryJumpData historyJumpData = JSON.parseObject(data,
                        HistoryJumpData.class);
                PlayerNavigator.startBasePlayer(context, historyJumpData.getAlbum(), null,
                        historyJumpData.getFrom(), historyJumpData.getPlayParams(),
                        historyJumpData.getBuySource(), null);
            } else if ("voice".equals(pathSecondStr)) {
                VoiceJumpData voiceJumpData = JSON.parseObject(data, VoiceJumpData.class);
                Album album = voiceJumpData.getAlbum();
                String detailPageS2 = voiceJumpData.getFrom();
                PlayParams playParams = voiceJumpData.getPlayParams();
                String buySource = voiceJumpData.getBuySource();
                // When home AI is supported, the voice user-action report is forwarded under
                // "searchResultData" before the player starts, so it is sent even if starting the
                // player later fails.
                if(FeatureSupportChecker.isHomeAiSupported()) {
                    String userActionReport = voiceJumpData.getVoiceUserActionReport();
                    LogUtils.d(TAG, "userActionReport = ", userActionReport);
                    ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo(
                            "searchResultData",
                            userActionReport,
                            "");
                }
                PlayerNavigator.startBasePlayer(context, album, null, detailPageS2, playParams, buySource, null);
            }
        }

        /**
         * objs[0] is read one of two ways. An Integer is the flag passed to the "record" history
         * page. An IMultiSubjectInfoModel supplies an rseat, which becomes the "fr_homepage_label"
         * parameter used only by the "collection" page. The parameter map stays null when the
         * rseat is empty, and an unknown second segment opens nothing.
         */
        private static void routeRecordFavouritePage(Context context, List<String> pathSegments, Object... objs) {
            String pathSecondStr = getPathSecond(pathSegments);
            int flag = 0;
            Map<String, String> params = null;
            String pingBackData = "";
            if (objs != null && objs.length > 0 && objs[0] != null) {
                if (objs[0] instanceof Integer) {
                    flag = (Integer) objs[0];
                } else if (objs[0] instanceof IMultiSubjectInfoModel) {
                    IMultiSubjectInfoModel multiSubjectInfo = (IMultiSubjectInfoModel) objs[0];
                    pingBackData = multiSubjectInfo.getRseat();
                }
            }
            if (!TextUtils.isEmpty(pingBackData)) {
                params = new HashMap<String, String>();
                params.put("fr_homepage_label", pingBackData);
            }
            LogUtils.d(TAG, "routerRecordFavouritePage(), flag = ", flag);
            if ("playback".equals(pathSecondStr)) {
                AlbumUtils.startPlaybackHitoryActivity(context);
            } else if ("record".equals(pathSecondStr)) {
                AlbumUtils.startFootPlayhistoryPage(context, flag);
            } else if ("ucenter_record".equals(pathSecondStr)) {
                AlbumUtils.startFootPlayhistoryPage(context);
            } else if ("subscribe".equals(pathSecondStr)) {
                AlbumUtils.startFootSubscribePage(context);
            } else if ("collection".equals(pathSecondStr)) {
                AlbumUtils.startFootFavouritePage(context, params);
            } else if ("subscribe_to".equals(pathSecondStr)) {
                AlbumUtils.startFootRemindPage(context);
            } else if ("follow".equals(pathSecondStr)) {
                AlbumUtils.startFootFollowPage(context);
            } else if ("kids_record".equals(pathSecondStr)) {
                AlbumUtils.startFootPlayHistoryForKidsPage(context);
            }
        }

        private static void routeSportCenter(Context context, String data,
                                             List<String> pathSegments) {
        }

        /**
         * "vip_video" is handled first and returns. Every other segment parses a CMSModel: a
         * positive pageId opens a custom page by id, otherwise the channel id is looked up as a
         * tab. A null model or an unknown channel is rerouted to routeChannelPage as an "album"
         * action.
         */
        private static void routeSoloTab(Context context, String data,
                                         List<String> pathSegments) {
            // The tab source is taken from the current home tab name at call time, e.g. tab
            // "movie" gives "tab_movie".
            String tabSrc = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
            String pathSecondStr = getPathSecond(pathSegments);
            if ("vip_video".equals(pathSecondStr)) {
                boolean hasVipTab = TabDataProvider.getInstance().hasVipTab();
                TabModel vipTabModel = TabDataProvider.getInstance().getTabModelByChannelId(1000002);
                // The solo VIP tab opens only when the provider reports a VIP tab and also returns
                // a model for that channel id. Otherwise the data decides: isOpenApi true opens
                // the open-API VIP page at index "flag" (0 when absent), and anything else opens
                // the standard VIP channel page.
                if (hasVipTab && vipTabModel != null) {
                    GetInterfaceTools.getISoloTabEnterProvider().start(context, vipTabModel,
                            tabSrc, "viplibrary");
                } else {
                    JSONObject jsonMap = (JSONObject) JSON.parse(data);
                    Boolean isOpenApi = jsonMap.getBoolean("isOpenApi");
                    Integer tabIndex = jsonMap.getInteger("flag");
                    LogUtils.w(TAG, "onItemClick, VIP_VIDEO, vip tabModel:", vipTabModel, ", hasVipTab : ", hasVipTab);
                    if (isOpenApi != null && isOpenApi) {
                        AlbumUtils.startChannelNewVipPageOpenApi(context, tabIndex != null ? tabIndex : 0);
                    } else {
                        AlbumUtils.startChannelNewVipPage(context, "viplibrary", "account_vipchannel", null);
                    }
                }
                return;
            }
            CMSModel cmsModel = JSON.parseObject(data, CMSModel.class);
            if (cmsModel == null) {
                List<String> newPathSegments = new ArrayList(2);
                newPathSegments.add(pathSegments.get(0));
                newPathSegments.add(pathSegments.get(1));
                newPathSegments.set(0, "album");
                routeChannelPage(context, data, newPathSegments);
                return;
            }
            // The custom page's from value is "_solo" plus the show name, resolved against the
            // page, and is passed together with the page id as a string.
            if (cmsModel.getPageId() > 0) {//定制个性频道
                final String pageId = String.valueOf(cmsModel.getPageId());
                final String fromEvent = PingbackPageResolver.buildFrom(context, "_solo" + cmsModel
                        .getTvShowName());
                GetInterfaceTools.getISoloTabEnterProvider().start(context, pageId,
                        cmsModel.getTvShowName(), tabSrc, fromEvent);
            } else {//标准频道
                int channelId = StringUtils.parseInt(cmsModel.getChnId());
                TabModel tabModel = TabDataProvider.getInstance().getTabModelByChannelId(channelId);
                if (tabModel == null) {
                    List<String> newPathSegments = new ArrayList(2);
                    newPathSegments.add(pathSegments.get(0));
                    newPathSegments.add(pathSegments.get(1));
                    newPathSegments.set(0, "album");
                    routeChannelPage(context, data, newPathSegments);
                    return;
                }
                // A known standard channel opens its tab model with from "_solo" plus the tab
                // title.
                final String fromEvent = PingbackPageResolver.buildFrom(context, "_solo" + tabModel.getTitle());
                GetInterfaceTools.getISoloTabEnterProvider().start(context, tabModel, tabSrc, fromEvent);
            }
        }

        /**
         * objs[0], when it is a FilterPingbackModel, is stamped with source ZS in aged mode and PS
         * otherwise, before any branch runs. The same model is then passed to whichever channel
         * page opens. An unrecognised second segment only applies that stamp.
         */
        private static void routeChannelPage(Context context, String data,
                                             List<String> pathSegments, Object... objs) {

            String pathSecondStr = getPathSecond(pathSegments);
            FilterPingbackModel pingbackModel = null;
            if (objs != null && objs.length > 0 && objs[0] != null && objs[0] instanceof FilterPingbackModel) {
                pingbackModel = (FilterPingbackModel)objs[0];
            }
            if (pingbackModel != null) {
                if (GetInterfaceTools.getHomeModeHelper().isAgedMode()) {
                    pingbackModel.setSource(FilterPingbackModel.SOURCE.ZS);
                } else {
                    pingbackModel.setSource(FilterPingbackModel.SOURCE.PS);
                }
            }
            if ("chnlist".equals(pathSecondStr)) {
                // The ChannelModel is converted to a Channel, and from is "_" plus the model's
                // name, resolved against the page.
                ChannelModel channelModel = JSON.parseObject(data, ChannelModel.class);
                Channel channel = ActionRouterDataAdapter.convertToChannel(channelModel);
                String from = PingbackPageResolver.buildFrom(context, "_" + channelModel.getName());
                LogUtils.d(TAG, "onItemClick, CHANNEL, current channel tab model is null");
                AlbumUtils.startChannelPage(context, channel, from, pingbackModel);
            } else if ("tag_tv".equals(pathSecondStr)) {
                CMSModel cmsModel = JSON.parseObject(data, CMSModel.class);
                int channelId = StringUtils.parseInt(cmsModel.getChnId());
                String tagId = cmsModel.getTagId();
                // A non-empty tagId opens the channel filtered by that tag. Without one, the
                // comma-separated three-category string picks the filters: "a,b" gives ["a","b"],
                // and an empty value gives null.
                if (!StringUtils.isEmpty(tagId)) {
                    AlbumUtils.startChannelPage(context, tagId, channelId, "null", pingbackModel);
                } else {
                    Channel channel = AlbumInfoFactory.getChannelByChannelId(channelId);
                    // The tag list is null when the channel id is unknown. The tag text used for
                    // from is built from the channel id, the categories and that list.
                    List tagList = channel != null ? channel.tags : null;
                    final String fromEvent = PingbackPageResolver.buildFrom(context,"_" +
                            TagTextBuilder.buildTagText(channelId, cmsModel.getThreeCategory(), tagList, "_"));
                    AlbumUtils.startChannelMultiDataPage(context, TextUtils.isEmpty(cmsModel.getThreeCategory()) ? null : cmsModel.getThreeCategory().split(","), channelId, fromEvent, "", pingbackModel);
                }
            } else if ("tag_tv_all".equals(pathSecondStr)) {
                CMSModel cmsModel = JSON.parseObject(data, CMSModel.class);
            } else if ("vip_video".equals(pathSecondStr)) {
                AlbumUtils.startChannelNewVipPage(context, "viplibrary", "account_vipchannel", pingbackModel);
            }
        }

        /**
         * item_type selects a settings screen. "helpcenter" opens the shared web route with page
         * type 0. Several listed types and any unknown type do nothing.
         */
        private static void routeSettingMain(Context context, Uri uri) {
            String type = uri.getQueryParameter("item_type");
            if ("netsetting".equals(type)) {
                SettingHelper.startNetworkSettingActivity(context);
            } else if ("displaysetting".equals(type)) {
                SettingHelper.startPlaySettingActivity(context);
            } else if ("commsetting".equals(type)) {
                SettingHelper.startCommonSettingActivity(context);
            } else if ("helpcenter".equals(type)) {
                ARouter.getInstance()
                        .build("/web/common")
                        .withInt("currentPageType", 0)
                        .navigation(context);
            } else if ("newhelpcenter".equals(type)) {
                SettingHelper.starNewHelpCenterActivity(context);
            } else if ("feedback".equals(type)) {

            } else if ("deviceinfo".equals(type)) {
                SettingHelper.startAboutSettingActivity(context);
            } else if ("accountsetting".equals(type)) {
                GetInterfaceTools.getLoginProvider().startMineTab(context);
            } else if ("myaccount".equals(type)) {

            } else if ("login".equals(type)) {

            }
        }

        /**
         * Takes the raw payload object, not the serialized string. "more_source" casts it to
         * JSONObject and reads ids. "more_nonstand_source" re-serializes it and parses a
         * CardInfoModel. Any other second segment is only logged.
         */
        private static void routeAllView(Context context, Object jsonData, String page) {
            if (jsonData == null) {
                LogUtils.e(TAG, "routerAllView jsonData = null");
                return;
            }
            if (TextUtils.equals(page, "more_source")) {
                JSONObject jsonMap = (JSONObject) jsonData;
                String sourceId = jsonMap.getString("sourceId");
                String cardId = jsonMap.getString("cardId");
                String subCardId = jsonMap.getString("subcardId");
                String detailQpId = jsonMap.getString("personQipuId");
                // moreParams is optional and defaults to "". The other ids are passed as read,
                // null when missing.
                String moreData = jsonMap.containsKey("moreParams") ? jsonMap.getString("moreParams") : "";
                // Both all-view entries use "tab_" plus the current home tab name as the tab
                // source, and the current tab is cast to TabInfo.
                AllViewEnterUtils.startAllViewFromChannel(context,
                                    (TabInfo) HomePingbackHelper.getInstance().getCurrentTab(),
                                    sourceId,
                                    cardId,
                                    "tab_" + HomePingbackHelper.getInstance().getCurrentTabName(),
                                    "",
                                    subCardId,
                                    moreData,
                                    detailQpId);
            } else if (TextUtils.equals(page, "more_nonstand_source")) {
                String data = jsonData.toString();
                LogUtils.i(TAG, "jsonString size = ", data.length());
                CardInfoModel cardInfoModel = JSON.parseObject(data, CardInfoModel.class);
                AllViewEnterUtils.startAllViewFromCard(context, cardInfoModel, "tab_" + HomePingbackHelper.getInstance().getCurrentTabName(), "");
            } else {
                LogUtils.e(TAG, "routerAllView unsupported pageFeature, pageFeature = ", page);
            }

        }

        /**
         * Reads the default ids and display fields of a composite topic from the payload. A null
         * payload is logged and ignored.
         */
        private static void routeCompositeSubject(Context context,
                Object jsonData, Object... objs) {
            if (jsonData == null) {
                LogUtils.e(TAG, "routerCompositeSubject jsonData = null");
                return;
            }
            JSONObject jsonObject = (JSONObject) jsonData;
            String defaultTypeL2 = jsonObject.getString("defaultTypeL2");
            String groupId = jsonObject.getString("groupdetailId");
            String defaultTvId = jsonObject.getString("defaultIdTvId");
            String defaultResId = jsonObject.getString("defaultResId");
            String defaultPlsId = jsonObject.getString("defaultPlsId");
            String defaultAlbumId = jsonObject.getString("defaultAlbumId");
            String showName = jsonObject.getString("tvShowName");
            String showLevel = jsonObject.getString("showLevel");
            //推荐列表Tab
            String from = HomePingbackHelper.getInstance().getCurrentTabName() + "_rec";
            if(objs != null && objs.length > 0 && objs[0] instanceof MultiSubjectInfoModel) {
                MultiSubjectInfoModel multiSubjectInfo = (MultiSubjectInfoModel) objs[0];
                if(!StringUtils.isEmpty(multiSubjectInfo.getPlayerCardFrom())) {
                    from = multiSubjectInfo.getPlayerCardFrom();
                }
            }
            LogUtils.e(TAG, "routerCompositeSubject defaultTypeL2:", defaultTypeL2,
                    ", groupDefaultId :", groupId, " ,defaultIdTvid",
                    defaultTvId, " ,defaultResId :", defaultResId, " showLevel:", showLevel, " from :", from);
            PlayerNavigator.startCompoundTopic(context, showLevel, defaultTypeL2, groupId, defaultTvId, defaultResId,
                    defaultPlsId, defaultAlbumId, from, showName, "tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        }

        /**
         * An empty second segment is an ordinary card click. "record" and "voice" carry history
         * and voice payloads, and any other segment is logged and ignored. In each branch an album
         * whose businessTypes contains "4" goes to the plain player and returns; the rest fall
         * through to the album detail player with the collected values.
         */
        private static void routeDetailPage(Context context, String data,
                String pathSecondStr, Uri uri, Object... objs) {
            String detailPageS2 = null;
            String tabSrc = null;
            Album album = null;
            // Defaults to true. Only the history branch overrides it, using isComplete.
            boolean isNeedErase = true;
            PlayParams playParams = null;
            String buySource = null;
            if (TextUtils.isEmpty(pathSecondStr)) {
                CarouselPlayParamBuilderFactory.PlayParamWrapper actionData = new CarouselPlayParamBuilderFactory.PlayParamWrapper(data, objs);
                actionData.prepareParams(context);
                IMultiSubjectInfoModel multiSubjectInfo = actionData.getMultiSubjectInfo();
                album = actionData.getAlbum();
                JSONObject dataObj = JSON.parseObject(data);
                // playTime is copied from the raw JSON onto the wrapper's album only when the key
                // exists, so the album's own value stays otherwise.
                if(dataObj.containsKey("playTime")) {
                    album.playTime = dataObj.getInteger("playTime");
                }
                // Same from priority as the player route (playerCardFrom, then from, then the
                // wrapper's from), but without the "openAPI_detail" mapping.
                if (multiSubjectInfo != null && !StringUtils.isEmpty(multiSubjectInfo.getPlayerCardFrom())) {
                    detailPageS2 = multiSubjectInfo.getPlayerCardFrom();
                } else if (multiSubjectInfo != null && !StringUtils.isEmpty(multiSubjectInfo.getFrom())) {
                    detailPageS2 = multiSubjectInfo.getFrom();
                } else {
                    detailPageS2 = actionData.getFrom();
                }
                // tabSrc is set only here, so record and voice clicks reach the detail player with
                // a null tab source.
                if (multiSubjectInfo != null && multiSubjectInfo.getTabSrc() != null && !multiSubjectInfo.getTabSrc().equals("")) {
                    tabSrc = multiSubjectInfo.getTabSrc();
                }
                playParams = actionData.getPlayParams();
                buySource = actionData.getBuySource();
                // A business type containing "4" goes straight to the player instead of the detail
                // page. An empty businessTypes skips this branch.
                if(!TextUtils.isEmpty(album.businessTypes) && album.businessTypes.contains("4")){
                    Album originalAlbum = null;
                    if (multiSubjectInfo != null) {
                        if (playParams != null) {
                            playParams.clickedAlbum = multiSubjectInfo.getCacheAlbum();
                        }
                        originalAlbum = multiSubjectInfo.getOriginalAlbum();
                    }
                    PlayerNavigator.startBasePlayer(context, album,
                                                                originalAlbum, detailPageS2,
                                                                playParams, buySource, PingBackConfig.getInstance().getRecommendParams());
                    return;
                }

            } else if ("record".equals(pathSecondStr)) {
                HistoryJumpData historyJumpData = JSON.parseObject(data,
                                                                   HistoryJumpData.class);
                album = historyJumpData.getAlbum();
                detailPageS2 = historyJumpData.getFrom();
                playParams = historyJumpData.getPlayParams();
                buySource = historyJumpData.getBuySource();
                isNeedErase = historyJumpData.isComplete();
                if (!TextUtils.isEmpty(album.businessTypes)
                        && album.businessTypes.contains("4")) {
                    PlayerNavigator.startBasePlayer(context, album, null,
                                                                detailPageS2, playParams, buySource, null);
                    return;
                }

            } else if ("voice".equals(pathSecondStr)) {
                VoiceJumpData voiceJumpData = JSON.parseObject(data, VoiceJumpData.class);
                album = voiceJumpData.getAlbum();
                detailPageS2 = voiceJumpData.getFrom();
                playParams = voiceJumpData.getPlayParams();
                buySource = voiceJumpData.getBuySource();
                // The voice report goes out before the businessTypes check, so it is sent
                // whichever page opens next.
                if(FeatureSupportChecker.isHomeAiSupported()) {
                    String userActionReport = voiceJumpData.getVoiceUserActionReport();
                    LogUtils.d(TAG, "userActionReport = ", userActionReport);
                    ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo(
                            "searchResultData",
                            userActionReport,
                            "");
                }
                if(!TextUtils.isEmpty(album.businessTypes) && album.businessTypes
                        .contains("4")) {
                    PlayerNavigator.startBasePlayer(context, album, null, detailPageS2, playParams, buySource, null);
                    return;
                }

            } else {
                Log.e(TAG, "Please check your path action");
                return;
            }

            Log.e(TAG, "routerDetailPage detailPageS2: " + detailPageS2 + " tab :" + tabSrc);
            boolean isMovieTaskBack = false;
            // move_task_back is read only in home builds and is false in all others. The data is
            // parsed again here rather than reusing the branch's model.
            if (Project.getInstance().getBuild().isHomeVersion()) {
                isMovieTaskBack = JSON.parseObject(data).getBooleanValue("move_task_back");
            }
            PlayerNavigator.startAlbumDetailPlayer(context, album, detailPageS2,
                                                        playParams, buySource, tabSrc, isNeedErase, isMovieTaskBack);
        }

        /**
         * Acts only when item_type is "ad". The click pingback is sent first. The ad then needs a
         * non-empty click-through URL and a local file the downloader reports for that URL;
         * without either, the error toast appears. The viewer is opened with the URL, not the
         * local path.
         */
        private static void routeAdImage(Context context, String data, String pathSecondStr, Uri uri, Object... objs) {
            String fromParam = uri.getQueryParameter("item_type");
            if ("ad".equals(fromParam)) {
                BannerAd itemData = JSON.parseObject(data, BannerAd.class);
                if ("tv_banner".equals(itemData.type)) {
                    ActionRouter.onClickBannerImageAd(itemData, objs);
                } else if ("mobile_focus".equals(itemData.type)) {
                    ActionRouter.onClickFocusImageAd(itemData, objs);
                } else {
                    ActionRouter.onClickBannerImageAd(itemData, objs);
                }
                String webPageUrl = itemData.clickThroughInfo;
                if (StringUtils.isEmpty(webPageUrl)) {
                    ActionRouter.showErrorToast(context);
                    return;
                }
                FileRequest request = new FileRequest(webPageUrl);
                String adPath = DownloaderAPI.getDownloader().getLocalPath(request);
                if(debugLogEnabled){
                    LogUtils.w(TAG, "onClickAd, local image path, ", adPath);
                }
                if (StringUtils.isEmpty(adPath)) {
                    ActionRouter.showErrorToast(context);
                    return;
                }
                RouterNavigator.openAdImage(context, webPageUrl);
            }
        }

        /**
         * An ad opens a playlist page by the ad's plId with page type 2. Otherwise the second
         * segment chooses: "play_list" opens a playlist, "live" opens the H5 live player page, and
         * anything else does nothing.
         */
        private static void routeWebSubjectPage(Context context, String data, String pathSecondStr, Uri uri, Object... objs) {
            String fromParam = uri.getQueryParameter("item_type");
            if ("ad".equals(fromParam)) {
                BannerAd itemData = JSON.parseObject(data, BannerAd.class);
                HomeAdPingbackModel pingbackModel = null;
                if ("tv_banner".equals(itemData.type)) {
                    pingbackModel = ActionRouter.onClickBannerImageAd(
                            itemData, objs);
                } else if ("mobile_focus".equals(itemData.type)) {
                    pingbackModel = ActionRouter.onClickFocusImageAd(
                            itemData, objs);
                } else {
                    pingbackModel = ActionRouter.onClickBannerImageAd(
                            itemData, objs);
                }
                String webPageUrl = itemData.clickThroughInfo;
                // An empty click-through only shows the toast here. The plId check below is what
                // decides whether to stop, so the pingback has already been sent either way.
                if (StringUtils.isEmpty(webPageUrl)) {
                    ActionRouter.showErrorToast(context);
                }
                if (StringUtils.isEmpty(itemData.plId)) {
                    ActionRouter.showErrorToast(context);
                    return;
                }
                ARouter.getInstance()
                       .build("/web/common")
                       .withBoolean("needPlayFunc", true)
                       .withInt("play_type", -1)
                       .withInt("currentPageType", 2)
                       .withString("id", itemData.plId)
                       .withString("name", "")
                       .withString("from", pingbackModel != null ?
                               pingbackModel.getPlFrom() : "")
                       .navigation(context);
            } else {
                if ("play_list".equals(pathSecondStr)) {
                    String from;
                    // from is the playerCardFrom of a MultiSubjectInfoModel in objs[0] when
                    // non-empty, otherwise "_rec" resolved against the page.
                    if (objs != null && objs.length > 0 && objs[0] instanceof MultiSubjectInfoModel) {
                        MultiSubjectInfoModel multiSubjectModel = (MultiSubjectInfoModel) objs[0];
                        from = !StringUtils.isEmpty(multiSubjectModel.getPlayerCardFrom()) ?
                                multiSubjectModel.getPlayerCardFrom() : PingbackPageResolver.buildFrom(context, "_rec");
                    } else {
                        from= PingbackPageResolver.buildFrom(context, "_rec");
                    }
                    PlayListData playListData = ActionRouterDataAdapter.toPlayListData(data);
                    Postcard postcard = ARouter.getInstance()
                                               .build("/web/common")
                                               .withBoolean("needPlayFunc", true)
                                               .withInt("play_type", -1)
                                               .withString("id", playListData.id)
                                               .withString("name", playListData.name)
                                               .withString("from", from);

                    // The resource group id is attached only when the current pingback page is
                    // MultiSubject, so other pages send no resGroupId extra.
                    if (PingbackPageResolver.getPingbackPage(context) == PingbackPage.MultiSubject) {
                        postcard.withString("resGroupId", ResGroupPingbackHelper.getInstance().getResGroupId());
                    }
                    postcard.navigation(context);
                } else if ("live".equals(pathSecondStr)) {
                    CarouselPlayParamBuilderFactory.PlayParamWrapper actionData = new CarouselPlayParamBuilderFactory.PlayParamWrapper(data, objs);
                    actionData.prepareParams(context);
                    Album album = actionData.getAlbum();
                    if (album == null) {
                        LogUtils.e(TAG, "open h5 live page ---ResourceType.LIVE--- album = null");
                        return;
                    }
                    IMultiSubjectInfoModel multiSubjectInfo = actionData.getMultiSubjectInfo();
                    // from falls back to the wrapper's from when the multi-subject from is missing
                    // or "". tabSrc stays null in that case and is still put on the postcard.
                    String detailPageS2 = multiSubjectInfo != null && multiSubjectInfo.getFrom() != null && !multiSubjectInfo.getFrom().equals("") ? multiSubjectInfo.getFrom() : actionData.getFrom();
                    String tabSrc = multiSubjectInfo != null && multiSubjectInfo.getTabSrc() != null && !multiSubjectInfo.getTabSrc().equals("") ? multiSubjectInfo.getTabSrc() : null;
                    LogUtils.i(TAG, "open h5 live page, data = ", data);
                    HashMap<String, String> params = new HashMap<>();
                    // The H5 player URL is generated for type 2 with the album's qpId. The full
                    // raw data is passed again as business params under "live" and "sourceData".
                    params.put("qipuId", album.qpId);
                    ARouter.getInstance()
                            .build("/web/common")
                            .withString("pageUrl", WebUtils.generatePlayerPageUrl(2, params))
                            .withBoolean("needPlayFunc", true)
                            .withInt("play_type", 1)
                            .withString("eventId", PingBackUtils.createEventId())
                            .withString("from", detailPageS2)
                            .withString("tabSrc", tabSrc)
                            .withString("businessParams", WebUtils.generateBusinessParams("live", "sourceData", JSON.parseObject(data)))
                            .navigation(context);
                }
            }
        }

        /**
         * An ad opens its click-through page. An empty URL shows the toast, an open-APK mix-shield
         * build returns after the pingback, and an operator build starts the operator payment
         * instead. "inactiveuser" and "play_task" items open an activity page. All other items are
         * routed by the second segment.
         */
        private static void routeWebCommonPage(Context context, String data, String pathSecondStr, Uri uri, Object... objs) {
            String fromParam = uri.getQueryParameter("item_type");
            if ("ad".equals(fromParam)) {
                BannerAd itemData = JSON.parseObject(data, BannerAd.class);
                HomeAdPingbackModel pingbackModel = null;
                if ("tv_banner".equals(itemData.type)) {
                    pingbackModel = ActionRouter.onClickBannerImageAd(
                            itemData, objs);
                } else if ("mobile_focus".equals(itemData.type)) {
                    pingbackModel = ActionRouter.onClickFocusImageAd(
                            itemData, objs);
                } else {
                    pingbackModel = ActionRouter.onClickBannerImageAd(
                            itemData, objs);
                }
                String webPageUrl = itemData.clickThroughInfo;
                if (StringUtils.isEmpty(webPageUrl)) {
                    ActionRouter.showErrorToast(context);
                } else {
                    if (Project.getInstance().getBuild().isOpenApkMixShieldVipBuy()) {
                        return;
                    }
                    if (Project.getInstance().getBuild().isOperatorVersion()) {
                        // The operator module is fetched by name each time; it must be registered
                        // for operator builds.
                        IOperatorFeature operatorModule = ModuleManager.getModule(
                                "OperatorFeature", IOperatorFeature.class);
                        operatorModule.startPay(null, context,0);
                    }else {
                        ARouter.getInstance()
                               .build("/web/common")
                               .withString("pageUrl", webPageUrl)
                               .withInt("enterType", pingbackModel != null ?
                                       pingbackModel.getH5EnterType() : -1024)
                               .withString("from", pingbackModel != null ?
                                       pingbackModel.getH5From() : "")
                               .navigation(context);
                    }
                }
            } else if ("inactiveuser".equals(fromParam) || "play_task".equals(fromParam)) {
                Postcard postcard = ARouter.getInstance()
                                           .build("/web/common");
                // The extras are chained in order, so if a later parse fails, the extras already
                // set stay and the postcard still navigates below.
                try {
                    JSONObject jsonMap = JSON.parseObject(data);
                    postcard.withString("pageUrl", jsonMap.getString("key_url"))
                            .withString("from", jsonMap.getString("key_id"))
                            .withString("businessParams", WebUtils.generateBusinessParams(
                                    "distributionActivity",
                                    "activityDetail",
                                    JSON.parseObject(jsonMap.getString("key_info"))));
                    LogUtils.d(TAG, "pageUrl = ", jsonMap.getString("key_url"), ", from = ", jsonMap.getString("key_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postcard.navigation(context);
            } else {
                if ("common".equals(pathSecondStr)) {
                } else if ("vip_buy".equals(pathSecondStr)) {
                    // The VIP purchase page starts with page type 1 and enterType 3. A "marketing"
                    // item sets enterType 39 on the same key, replacing 3, and takes fc and fv
                    // from its data. All other items leave fc as "" and choose fv from login and
                    // VIP state.
                    Postcard postcard = ARouter.getInstance()
                                               .build("/web/common")
                                               .withInt("currentPageType", 1)
                                               .withString("from", "\u6211\u7684_rec")
                                               .withString("buyFrom", "become_vip")
                                               .withInt("enterType", 3)
                                               .withString("incomeSrc", PingBackCollectionFieldUtils.getIncomeSrc());
                    // A "tennis_vip" item also sets vipKind "1"; the fc/fv choice below treats it
                    // like any non-marketing item.
                    if ("tennis_vip".equals(fromParam)) {
                        postcard.withString("vipKind", "1");
                    }
                    String fc = "";
                    String fv = "";
                    if ("marketing".equals(fromParam)) {
                        postcard.withInt("enterType", 39);
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(data);
                            fc = jsonObject.getString("fc");
                            fv = jsonObject.getString("fv");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "routerWebCommonPage: marketing item jump vip purchase uri error");
                        }
                    } else {
                        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(context);
                        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
                        if (!isLogin) {
                            fv = "a4773789d3b4a74b"; // 没登录场景
                        } else {
                            fv = isVip ? "b02c53998eb2836e" : "96c2044353609c95"; // 续费场景 : 开通场景
                        }
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("fc", fc);
                    params.put("fv", fv);
                    // fc and fv always reach the page URL generator, as "" or null when the data
                    // lacked them.
                    String pageUrl = WebUtils.generateCommonPageUrl(1, params);
                    postcard.withString("pageUrl", pageUrl);
                    postcard.navigation(context);

                } else if ("jump_to_h5".equals(pathSecondStr)) {
                    // "helpcenter" opens the help page and returns. Every other item opens the CMS
                    // page URL with from "viprights", using enterType 39 for "marketing" and 3
                    // otherwise.
                    if ("helpcenter".equals(fromParam)) {
                        ARouter.getInstance()
                                .build("/web/common")
                                .withInt("currentPageType", 0)
                                .navigation(context);
                        return;
                    }
                    CMSModel cmsModel = JSON.parseObject(data, CMSModel.class);
                    String pageUrl = cmsModel.getPageUrl();
                    Postcard postcard = ARouter.getInstance()
                                               .build("/web/common")
                                               .withString("pageUrl", pageUrl)
                                               .withString("from", "viprights")
                                               .withString("buyFrom", "become_vip")
                                               .withString("incomeSrc", PingBackCollectionFieldUtils.getIncomeSrc());
                    if ("marketing".equals(fromParam)) {
                        postcard.withInt("enterType", 39);
                    } else {
                        postcard.withInt("enterType", 3);
                    }
                    postcard.navigation(context);

                } else if ("multi_screen".equals(pathSecondStr)) {
                    ARouter.getInstance()
                           .build("/web/common")
                           .withInt("currentPageType", 6)
                           .navigation(context);
                } else if ("bind_wechat".equals(pathSecondStr)) {
                    BindWechatJumpData h5Data = JSON.parseObject(data, BindWechatJumpData.class);
                    // day defaults to 0 and s1 to "" when the data parses to null. Both are
                    // formatted into the page URL opened with page type 12.
                    int day = 0;
                    String s1= "";
                    if (h5Data != null) {
                        day = h5Data.getDay();
                        s1 = h5Data.getS1();
                    }
                    String pageUrl = String.format("http://cms.example/common/tv/account/wechat-attention.html?day=%s&bindWxType=3&s1=%s", day, s1);
                    ARouter.getInstance()
                           .build("/web/common")
                           .withInt("currentPageType", 12)
                           .withString("pageUrl", pageUrl)
                           .navigation(context);
                } else if ("web_project_screen".equals(pathSecondStr)) {
                    // Parse failure or a null result stops here without navigating; the parse
                    // error is logged with the raw data.
                    JSONObject jsonObject;
                    try {
                        jsonObject = JSON.parseObject(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "routerWebCommonPage: parse data ocurr exception, data="+data, e);
                        return;
                    }
                    if (jsonObject == null) {
                        return;
                    }
                    Log.d(TAG, "routerWebCommonPage: PAGE_FEATURE_WEB_PROJECT_SCREEN data="+jsonObject);
                    QRPushData pushData = new QRPushData();
                    pushData.template = jsonObject.getString("template");
                    pushData.contentType = jsonObject.getString("contentType");
                    pushData.videoIds = jsonObject.getString("qipuId");
                    // Template "1" carries the TV and mobile images and titles from tvShowName.
                    // Any other template takes the title from "title" and the introduction from
                    // "introduce". The qipuId is stored as the video ids for every template.
                    if ("1".equals(pushData.template)) {
                        // 模板1的数据
                        pushData.tvImg = jsonObject.getString("tvImg");
                        pushData.mobileImg = jsonObject.getString("mobileImg");
                        pushData.videoTitle = jsonObject.getString("tvShowName");
                    } else {
                        // 其他模板的数据
                        pushData.videoTitle = jsonObject.getString("title");
                        pushData.introduction = jsonObject.getString("introduce");
                    }
                    pushData.tabSource = "tab_" + HomePingbackHelper.getInstance().getCurrentTabName();
                    ARouter.getInstance()
                           .build("/web/common")
                           .withInt("currentPageType", 14)
                           .withSerializable("qrPushData", pushData)
                           .navigation(context);
                } else if ("jump_to_home".equals(pathSecondStr)) {

                }
            }
        }

        /**
         * Everything runs inside one try, so any failure is only logged and no page opens. A
         * topicId of 0, which includes a missing key, is turned into an exception on purpose to
         * reach that same path.
         */
        private static void routeWebCubeTopicDetail(Context context, String data, Uri uri) {
            try {
                JSONObject jsonMap = JSON.parseObject(data);
                int topicId = jsonMap.getIntValue("topicId");
                String topic = jsonMap.getString("topic");
                String topicName = jsonMap.getString("topicName");
                if (topicId == 0) {
                    throw new NullPointerException("topicId is zero");
                }

                Postcard postcard = ARouter.getInstance()
                        .build("/web/common")
                        .withBoolean("needPlayFunc", true)
                        .withInt("play_type", -1);
                if (PingbackPageResolver.getPingbackPage(context) == PingbackPage.MultiSubject) {
                    postcard.withString("resGroupId", ResGroupPingbackHelper.getInstance().getResGroupId());
                }

                // from is "_rec" resolved against the page. A missing topic or topicName is sent
                // as "".
                String from = PingbackPageResolver.buildFrom(context, "_rec");

                postcard.withString("id", String.valueOf(topicId))
                        .withString("name", TextUtils.isEmpty(topic) ? "" : topic)
                        .withString("from", from)
                        .withString("is_topic", "1")
                        .withString("topic_name", !TextUtils.isEmpty(topicName) ? topicName : "")
                        .navigation(context);

            } catch (Exception e) {
                LogUtils.e(TAG, String.format("routerWebCubeTopicDetail error:msg=%s", e.getMessage()), e);
            }

        }

        /**
         * Needs at least one path segment; without one the error toast appears. The payload must
         * be a JSONObject or null, and null gives null data for the branches. Pages then pass a
         * network check unless they are one of nine local pages: the three "jump_to_ch_" pages,
         * feedback_helper_dialog, setting_main, tab_manager, about, concern_we_chat and
         * menu_setting.
         */
        public static void routeAction(Context context, Uri uri, Object dataObj, Object pingbackData, Object... objs) {
            List<String> pathSegments = uri.getPathSegments();
            if (ListUtils.getCount(pathSegments) < 1) {
                ActionRouter.showErrorToast(context);
                return;
            }
            String page = pathSegments.get(0);
            Log.d(TAG, "page: " + page);
            String data;
            if (dataObj != null) {
                // The cast means any non-JSONObject payload throws here, and the exception ends in
                // the catch of startAction.
                data = ((JSONObject) dataObj).toJSONString();
                Log.d(TAG, "data: " + data);
            } else {
                Log.e(TAG, "Please check your json data!");
                data = null;
            }
            // all other pages need the network state check before opening
            if (!"jump_to_ch_source_service".equals(page) && !"jump_to_ch_easy_setting".equals(page)
                    && !"jump_to_ch_contact_us".equals(page) && !"feedback_helper_dialog".equals(page)
                    && !"app_launcher".equals(page) && !"setting_main".equals(page) && !"tab_manager".equals(page)
                    && !"about".equals(page) && !"concern_we_chat".equals(page) && !"menu_setting".equals(page)) {
                NetworkStatePresenter.getInstance().setContext(context);
                // Routing continues only when checkStateIllegal returns true. A false result ends
                // the action, and no page opens.
                if (!NetworkStatePresenter.getInstance().checkStateIllegal()) {
                    return;
                }
            }
            // app_launcher is excluded from the check above, but this block checks it anyway, so
            // it is not one of the pages that skip the network check.
            if ("app_launcher".equals(page)) {
                NetworkStatePresenter.getInstance().setContext(context);
                if (!NetworkStatePresenter.getInstance().checkStateIllegal()) {
                    return;
                }
            }
            if ("album_detail".equals(page)) {
                routeDetailPage(context, data, getPathSecond(pathSegments), uri, objs);
            } else if ("player".equals(page)) {
                routeOpenDetailOrPlay(context, data, getPathSecond(pathSegments), uri, objs);
            } else if ("web_subject".equals(page)) {
                routeWebSubjectPage(context, data, getPathSecond(pathSegments), uri, objs);
            } else if ("cube_topic_detail".equals(page)) {
                routeWebCubeTopicDetail(context, data, uri);
            } else if ("web_common".equals(page)) {
                routeWebCommonPage(context, data, getPathSecond(pathSegments), uri, objs);
            } else if ("multi_subject".equals(page)) {
                String from = PingbackPageResolver.buildFrom(context, "_rec");
                String itemId = ActionRouterDataAdapter.getMultiSubjectId(data);
                String secondParam;
                String thirdParam;
                // objs[1] and objs[2] are cast to String only when at least three arguments
                // arrive; otherwise both are null. objs[0] is not read for this page.
                if (objs != null && objs.length >= 3) {
                    secondParam = (String) objs[1];
                    thirdParam = (String) objs[2];
                } else {
                    secondParam = null;
                    thirdParam = null;
                }
                MultiSubjectLauncher.start(context, itemId, "tabrec", from, secondParam, thirdParam);
            } else if ("record_favourite".equals(page)) {
                // In operator builds the history and favourite pages first require the operator
                // module's login check, and they stop when it fails.
                if (Project.getInstance().getBuild().isOperatorVersion()
                        && !ModuleManager.getModule("OperatorFeature", IOperatorFeature.class).checkLogin()) {
                    return;
                }
                routeRecordFavouritePage(context, pathSegments, objs);
            } else if ("ucenter".equals(page)) {

            } else if ("setting_main".equals(page)) {
                routeSettingMain(context, uri);
            } else if ("menu_setting".equals(page)) {
                ARouter.getInstance().build("/setting/settingMenu").navigation(context);
            } else if ("tab_manager".equals(page)) {
                TabSettingLauncher.openTabManager(context, "");
            } else if ("about".equals(page)) {
                SettingHelper.startAboutSettingActivity(context);
            } else if ("account_manage".equals(page)) {
                ARouter.getInstance().build("/setting/accountManage").navigation(context);
            } else if ("concern_we_chat".equals(page)) {
                ARouter.getInstance().build("/setting/concernWechat").navigation(context);
            } else if ("album".equals(page)) {
                routeChannelPage(context, data, pathSegments, objs);
            } else if ("solo_tab".equals(page)) {
                routeSoloTab(context, data, pathSegments);
            } else if ("sport_center".equals(page)) {
                routeSportCenter(context, data, pathSegments);
            } else if ("star".equals(page)) {
                StarActionData starData = JSON.parseObject(data, StarActionData.class);
                String from;
                // From order: a MultiSubjectInfoModel whose from is "detail" or "openAPI_detail"
                // gets the fixed detail-card value. Otherwise a PingbackRouterBase pingbackData
                // supplies its mFrom. As a last resort, the star suffix is resolved against the
                // page.
                if (objs != null && objs.length > 0 && objs[0] instanceof MultiSubjectInfoModel) {
                    MultiSubjectInfoModel multiSubjectModel = (MultiSubjectInfoModel) objs[0];
                    from = !"detail".equals(multiSubjectModel.getFrom()) && !"openAPI_detail".equals(multiSubjectModel.getFrom())
                            ? pingbackData != null && pingbackData instanceof PingbackRouterBase ? ((PingbackRouterBase) pingbackData).mFrom
                            : PingbackPageResolver.buildFrom(context, "_\u660e\u661f") : "detail_card_\u76f8\u5173\u660e\u661f_star";
                } else {
                    from = pingbackData != null && pingbackData instanceof PingbackRouterBase ? ((PingbackRouterBase) pingbackData).mFrom
                            : PingbackPageResolver.buildFrom(context, "_\u660e\u661f");
                }
                String id = starData.getId();
                // An empty id falls back to the numeric qipu id as a string.
                if (TextUtils.isEmpty(id)) {
                    id = "" + starData.getQipuId();
                }
                // Home builds pass an extra flag value and the payload's move_task_back, which is
                // false when there is no payload; other builds use the shorter call.
                if (Project.getInstance().getBuild().isHomeVersion()) {
                    boolean isMovieTaskBack = dataObj != null ? ((JSONObject) dataObj).getBooleanValue("move_task_back") : false;
                    AlbumUtils.startSearchPeoplePage(context, starData.getName(), id, from, 67108864, isMovieTaskBack);
                } else {
                    AlbumUtils.startSearchPeoplePage(context, starData.getName(), id, from);
                }
            } else if ("appstore_detail".equals(page)) {
                AppJumpData appJumpData = JSON.parseObject(data, AppJumpData.class);
                String packageName;
                String downloadUrl;
                if (appJumpData != null) {
                    packageName = appJumpData.getPackageName();
                    downloadUrl = appJumpData.getDownloadUrl();
                } else {
                    downloadUrl = null;
                    packageName = null;
                }
                // The app detail page opens only when both the package name and the download URL
                // are non-empty; otherwise the action is only logged.
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(downloadUrl)) {
                    SharedAppUtils.startAppDetail(context, packageName, downloadUrl);
                } else {
                    LogUtils.e(TAG, "AppJumpData is empty");
                }
            } else if ("app_launcher".equals(page)) {
                // data_type must be present. Only the value "dangbei" starts the app, using the
                // action and data URI from the payload; any other value does nothing.
                String dataType = uri.getQueryParameter("data_type");
                AppJumpData appJumpData = JSON.parseObject(data, AppJumpData.class);
                if (!dataType.isEmpty() && dataType.equals("dangbei")) {
                    SharedAppUtils.startActionWithUri(context, appJumpData.getAction(), appJumpData.getDataUri());
                }
            } else if ("custom_app".equals(page)) {
                // The raw data string is handed to the build-specific helper unchanged.
                new OprDiffHelper().getDiff().startCustomApp(context, data);
            } else if ("qsearch".equals(page)) {
                SearchEnterUtils.startSearchActivity(context);
            } else if ("msg_center".equals(page)) {
                ARouter.getInstance().build("/msg/msgCenter").navigation(context);
            } else if ("ad_image".equals(page)) {
                routeAdImage(context, data, getPathSecond(pathSegments), uri, objs);
            } else if (TextUtils.equals("login", page)) {
                LoginJumpData loginJumpData = JSON.parseObject(data, LoginJumpData.class);
                // s1 and the post-login target come from the payload. The three empty strings fill
                // the login activity's other parameters.
                String s1 = loginJumpData.getS1();
                int loginSucessTo = loginJumpData.getLoginSucessTo();
                GetInterfaceTools.getLoginProvider().startLoginActivity(context, s1, "", "", "", loginSucessTo);
            } else if (TextUtils.equals("allview", page)) {
                routeAllView(context, dataObj, getPathSecond(pathSegments));
            } else if (TextUtils.equals("child_model", page)) {
                CreateInterfaceTools.createEpgEntry().startChildModeActivity(context);
            } else if (TextUtils.equals("composite_subject", page)) {
                routeCompositeSubject(context, dataObj, objs);
            } else if (TextUtils.equals("mode_switch_openapk_to_apk", page)) {
                OpenApkModeManager.getInstance().switchMode(context, "tab_mine");
            } else if (TextUtils.equals("home", page)) {
                routeDetailHome(context, data, getPathSecond(pathSegments), uri, objs);
            } else if (TextUtils.equals("jump_to_ch_source_service", page)
                    || TextUtils.equals("jump_to_ch_easy_setting", page)
                    || TextUtils.equals("jump_to_ch_contact_us", page) || TextUtils.equals("feedback_helper_dialog", page)) {
                // These four pages pass their own page name to the third-party jump API, which
                // chooses the target from it.
                ModuleApiProvider.getThirdAppJumpApi().jumpThirdAppByService(context, page);
            }
        }
    }

    /**
     * Routes the "global" scheme. Unlike PageRouter, it does no network check, and it returns
     * silently when there is no path segment.
     */
    static class GlobalRouter {

        public static void routeGlobal(Context context, Uri uri, Object dataObj, Object pingbackData, Object... objs) {
            List<String> paths = uri.getPathSegments();
            if (ListUtils.getCount(paths) < 1) { // at least one path
                return;
            }
            String page = paths.get(0);
            if ("thirdpartyapp".equals(page)) {
                // thirdpartyapp needs a non-null JSONObject payload, which is serialized and
                // reparsed as a CMSModel inside.
                JSONObject jsonObj = (JSONObject) dataObj;
                String data = jsonObj.toJSONString();
                startOrDownloadThirdPartyApp(context, data, objs);
            } else if ("subscribe".equals(page)) {
                routeSubscribe(context, uri);
            } else if ("upgrade".equals(page)) {
                // 升级相关
                SettingHelper.checkUpgrade(context);
            } else if ("security".equals(page)) {

            } else if ("logout_account".equals(page)) {
                // 退出登录
                CreateInterfaceTools.createLogOutProvider().showLogoutDialog(context);
                Log.d(TAG, "global_logout");
            } else if ("new_user_gift".equals(page)) {
                // 新用户礼包

            } else if (TextUtils.equals("trouble_feedback", page)) {
                FeedbackSender.send(context, NewFeedbackEntry.CLICK_FEEDBACK, NewFeedbackType.NOT_SCAN_QR, true, IFeedbackResultCallback.SourceType.failfb);
            }
        }

        /**
         * Every subscribe input comes from query parameters. If parsing the type throws
         * NumberFormatException, the type stays 0, which means "add subscription".
         */
        private static void routeSubscribe(Context context, Uri uri) {
            String subscribe_qp_id = uri.getQueryParameter("subscribe_qpid");
            String subscribe_albumname = uri.getQueryParameter("subscribe_album_name");
            String subscribe_rpage = uri.getQueryParameter("subscribe_rpage");
            String subscribe_block = uri.getQueryParameter("subscribe_block");
            String subscribe_rseat= uri.getQueryParameter("subscribe_rseat");
            int subscribe_type = 0;
            try {
                String typeStr = uri.getQueryParameter("subscribe_type");
                subscribe_type = StringUtils.parseInt(typeStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Dispatches on the type: 0 adds, 1 and 2 cancel, -1 shows the unsupported toast.
            handleSubscribeClick(context, subscribe_qp_id, subscribe_type, subscribe_albumname, subscribe_rpage, subscribe_block, subscribe_rseat);
        }

        /**
         * The app is only downloaded when objs[0] is the String "forceDownload"; otherwise it is
         * started, or downloaded when it cannot be started. A success sends the click pingback
         * tagged "feed", and a failure shows a toast.
         */
        private static void startOrDownloadThirdPartyApp(Context context, String data, Object... objects) {
            PromotionAppInfo appInfo = getPromotionAppInfo(data);
            Boolean forceDownload = false;
            if (objects != null && objects.length > 0) {
                Object forceDoneload = objects[0];
                if ((forceDoneload instanceof String) && ("forceDownload".equals(forceDoneload))) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "startOrDownloadThirdPartyApp: forceDownload app");
                    }
                    forceDownload = true;
                }
            }
            boolean isSuccess = forceDownload ? ItemUtils.downloadApp(context, appInfo) : ItemUtils.startOrDownloadApp(context, appInfo);
            if (isSuccess) {
                AppDownloadPingback.getInstance().sendClickPingback(appInfo, null, "feed");
            } else {
                IQToast.showText(ResourceUtil.getStr(R.string.download_app_start_fail), 3000);
            }
        }

        /**
         * Only the "childapp" key loads promotion data, so any other key returns null app info,
         * which the caller passes on as is. When data is found, the app type is set to 1 and the
         * package name is stored in PromotionPingbackHelper for later pingbacks.
         */
        private static PromotionAppInfo getPromotionAppInfo(String data) {
            PromotionAppInfo promotionAppInfo = null;
            CMSModel cmsModel = JSON.parseObject(data, CMSModel.class);
            String appkey = cmsModel.getAppkey();
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "OnItemClick: key -> ", appkey);
            }
            PromotionMessage promotionMessage = null;
            if (appkey.equals("childapp")) {
                promotionMessage = ModuleApiProvider.getPromotionManagerApi().getAppPromotionData();
                if (null != promotionMessage) promotionAppInfo = promotionMessage.getDocument().getAppInfo();
            }
            if (null != promotionAppInfo) {
                if ("chinapokerapp".equals(appkey)) {
                    promotionAppInfo.setAppType(2);
                } else if ("childapp".equals(appkey)) {
                    promotionAppInfo.setAppType(1);
                }
            }
            if (null != promotionMessage) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "getPromotionAppInfo: promotionMessage -> ",
                               promotionMessage.toString());
                }
                // The package name is read again from the message's document rather than from the
                // local variable; both point at the same document's app info.
                PromotionPingbackHelper.getInstance().setAppPackageName(promotionMessage.getDocument().getAppInfo().getAppPckName());
            }
            return promotionAppInfo;
        }

        /**
         * Values other than 0, 1, 2 and -1 are ignored.
         */
        private static void handleSubscribeClick(Context context, String qp_id, int subscribe_type, String albumname, String rpage, String block, String rseat) {
            if(debugLogEnabled) {
                LogUtils.d(TAG, TAG, "----initBtnClickListener,onClick== mQpId=", qp_id,
                        ",subscribeType=", subscribe_type);
            }
            if (subscribe_type == 0) {
                startSubscribe(context, qp_id, albumname, rpage, block, rseat);
            } else if (subscribe_type == 1 || subscribe_type == 2) {
                cancelSubscribe2(context, qp_id);
            } else if (subscribe_type == -1) {
                removeLocalSubscribe(context, qp_id);
            }
        }

        /**
         * A logged-in user gets the subscription request and a bind-status check started one after
         * the other. Both run through their own callbacks, so neither waits for the other. A
         * logged-out user sees a toast, and the login activity opens with the id and album name so
         * the subscription can continue after login.
         */
        private static void startSubscribe(final Context context, final String mQpId, String albumItemName, String mRpage, String mBlock, String rseat) {
            boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(context);
            LogUtils.d(TAG, "startSubscribe isLogin :", isLogin);
            if (isLogin) {
                addSubscribe2(context, mQpId);
                GetInterfaceTools.getISubscribeProvider().checkWeChatBindStatusbyUid(new UidBindStatusCallback(
                        context, mQpId,
                        albumItemName));
            } else {
                IQToast.showText("登录后可预约影片，并在上线时通知您哦~", 2500);
                GetInterfaceTools.getLoginProvider()
                                 .startLoginActivityForBindWechat(
                                         context, "order", mRpage, mBlock, rseat,
                                         12, mQpId, 1, albumItemName);
            }
        }

        /**
         * Asynchronous. Success shows the subscribed toast and notifies result 1 with an empty
         * message, while failure only shows the failure toast; no value returns to the caller.
         */
        private static void addSubscribe2(final Context context, final String qpId) {
            GetInterfaceTools.getISubscribeProvider().addSubscribe(
                    new IApiCallback<ApiResult>() {
                        @Override
                        public void onSuccess(ApiResult result) {
                            LogUtils.d(TAG, "addSubscribe success, mQpId=", qpId);
                            SubscribeToasts.notifySubscribed(context, qpId);
                            SubscribeResultNotifier.notifyResult(1, "");
                        }

                        @Override
                        public void onException(ApiException e) {
                            LogUtils.d(TAG, "addSubscribe onException, e=", e, " qpid :" , qpId);
                            SubscribeToasts.showSubscribeFailed(context, qpId);
                        }
                    }, qpId);
        }

        /**
         * Type -1 never contacts the subscribe provider; it only shows the unsupported toast.
         */
        private static void removeLocalSubscribe(Context context, String qp_id) {
            SubscribeToasts.showUnsupported(context, qp_id);
        }

        /**
         * Asynchronous cancel. The outcome is reported only through the toasts in the callbacks.
         */
        private static void cancelSubscribe2(Context context, String qp_id) {
            GetInterfaceTools.getISubscribeProvider().cancelSubscribe(
                    new IApiCallback<ApiResult>() {
                        @Override
                        public void onSuccess(ApiResult result) {
                            LogUtils.d(TAG, TAG, "----cancelSubscribe,onSuccess== mQpId=", qp_id);
                            SubscribeToasts.cancelSubscribe(context, qp_id);
                        }

                        @Override
                        public void onException(ApiException e) {
                            LogUtils.d(TAG, TAG, "----cancelSubscribe,onException== mQpId=", qp_id);
                            SubscribeToasts.showCancelFailed(context, qp_id);
                        }
                    }, qp_id);
        }

    }

    /**
     * The single error toast used by the page routes, shown for 3 seconds.
     */
    private static void showErrorToast(Context context) {
        IQToast.showText(R.string.screen_saver_click_error_hint, 3000);
    }

    private static String buildActionUri(Action action) {
        return new StringBuilder().append(action.scheme).append("://").append(action.host)
                                               .append(File.separator).append(action.path).toString();
    }

    /**
     * Handles a click on a banner ad item and builds its pingback model.
     *
     * @param bannerAd the data of the clicked banner ad item
     * @return the pingback model, or null when the ad data is null
     */
    private static HomeAdPingbackModel onClickBannerImageAd(BannerAd bannerAd, Object... objs) {
        if (bannerAd == null) {
            if(debugLogEnabled) {
                LogUtils.d(TAG, "onClickForBannerImageAd, Banner image ad item data is null");
            }
            return null;
        }
        // This handler records every click through onAdClicked, with no live-time gate, unlike the
        // focus handler.
        AdsClientUtils.getInstance().onAdClicked(bannerAd.adId);

        HomeAdPingbackModel pingbackModel = new HomeAdPingbackModel();
        pingbackModel.setH5EnterType(16);
        pingbackModel.setH5From("ad_jump");

        pingbackModel.setPlFrom("ad_jump");
        // A non-empty multi-subject tab source wins. Otherwise both the video and carousel tab
        // sources become "tab_" plus the current home tab name, e.g. "tab_home".
        String tabSource = getTabSource(objs);
        if(tabSource != null && !tabSource.equals("")) {
            pingbackModel.setVideoTabSource(tabSource);
            pingbackModel.setCarouselTabSource(tabSource);
        } else {
            pingbackModel.setVideoTabSource("tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
            pingbackModel.setCarouselTabSource("tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        }
        pingbackModel.setVideoFrom("ad_jump");
        pingbackModel.setVideoBuySource("");
        pingbackModel.setCarouselFrom("ad_jump");
        return pingbackModel;
    }

    /**
     * objs[0], when non-null, must implement IMultiSubjectInfoModel, because it is cast without a
     * type check. A missing or null first argument returns null, which the ad handlers treat like
     * "".
     */
    private static String getTabSource(Object... objs) {
        if (objs != null && objs.length > 0) {
            if (objs[0] != null) {
                IMultiSubjectInfoModel multiSubjectInfoModel = (IMultiSubjectInfoModel) objs[0];
                if (multiSubjectInfoModel != null) {
                    return multiSubjectInfoModel.getTabSrc();
                }
            }
        }
        return null;
    }

    /**
     * Handles a click on a focus image ad item and builds its pingback model.
     *
     * @param bannerAd the data of the clicked focus image ad item
     * @return the pingback model, or null when the ad data is null
     */
    private static HomeAdPingbackModel onClickFocusImageAd(BannerAd bannerAd, Object... objs) {
        if (bannerAd == null) {
            if (debugLogEnabled) {
                LogUtils.d(TAG, "onClickForFocusImageAd, focus image ad item data is null");
            }
            return null;
        }

        // a live ad only counts the click when it can be played, reserved or opened as a page
        if(AdsConstants.AdClickType.LIVE.getValue().equals(bannerAd.adClickType)) {
            long currentTime = DeviceUtils.getServerTimeMillis();
            long startTime = TimeUtils.parseDateTimeInZone(bannerAd.liveStartTime,"GMT+08:00");
            long endTime = TimeUtils.parseDateTimeInZone(bannerAd.liveEndTime,"GMT+08:00");
            LogUtils.d(TAG, "start time, ",startTime,", end time, ",endTime,", current time, ",currentTime);
            if((currentTime >= startTime && currentTime <= endTime) ||
                    (currentTime < startTime && !StringUtils.isEmpty(bannerAd.preLiveId)) ||
                    (currentTime > endTime && !StringUtils.isEmpty(bannerAd.clickThroughInfo))) {
                AdsClientUtils.sendAdClickPingback(bannerAd.adId);
            }
        } else {
            AdsClientUtils.sendAdClickPingback(bannerAd.adId);
        }

        HomeAdPingbackModel pingbackModel = new HomeAdPingbackModel();
        String tabSource = getTabSource(objs);
        if(tabSource != null && !tabSource.equals("")) {
            pingbackModel.setVideoTabSource(tabSource);
            pingbackModel.setCarouselTabSource(tabSource);
        } else {
            pingbackModel.setVideoTabSource("tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
            pingbackModel.setCarouselTabSource("tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        }
        pingbackModel.setH5EnterType(16);
        pingbackModel.setH5From("ad_jump");
        pingbackModel.setPlFrom("ad_jump");
        pingbackModel.setVideoFrom("ad_jump");
        pingbackModel.setVideoBuySource("");
        pingbackModel.setCarouselFrom("ad_jump");
        return pingbackModel;
    }

    /**
     * Only the "detail" and "global" schemes are routed. Any other scheme, including a null one,
     * is logged and does nothing.
     */
    private void dispatchAction(Context context, Uri uri, Object obj, Object pingbackData, Object... objs) {
        String scheme = uri.getScheme();
        if (debugLogEnabled) {
            android.util.Log.d(TAG, "Full path:" + uri.toString());
        }
        if ("detail".equals(scheme)) {
            PageRouter.routeAction(context, uri, obj, pingbackData, objs);
        } else if ("global".equals(scheme)) {
            GlobalRouter.routeGlobal(context, uri, obj, pingbackData, objs);
        } else {
            Log.e(TAG, "Please check your action struct");
        }
    }

    /**
     * A null action or context ends the call quietly. Otherwise the rebuilt URI goes through the
     * Uri overload, so its exception catch also covers this path.
     */
    @Override
    public void startAction(Context context, final Action action, Object obj, Object pingbackData, Object... arg) {
        if (action == null || context == null) {
            return;
        }

        startAction(context, Uri.parse(buildActionUri(action)), obj, pingbackData, arg);
    }

    /**
     * Every exception thrown while routing, such as a failed cast or a null payload field, is
     * caught and printed here. Callers therefore never learn that an action failed.
     */
    @Override
    public void startAction(Context context, Uri uri, Object obj, Object pingbackData, Object... arg) {
        try {
            dispatchAction(context, uri, obj, pingbackData, arg);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Parses the string and reuses the Uri overload, so the same catch applies.
     */
    @Override
    public void startAction(Context mContext, String uri, Object obj, Object pingbackData,
                            Object... arg) {
        startAction(mContext, Uri.parse(uri), obj, pingbackData, arg);
    }
}
