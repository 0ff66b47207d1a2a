/*
 * Requests one giant-screen ad from the ads client, checks each level of the answer (result id,
 * first slot, first ad, template, creative map, render type), and turns the creative into a
 * GiantScreenAdData that is handed to GiantScreenManager. start() must run first because it
 * assigns the client that fetchGiantAd and its callback use. requestStartTime is shared between
 * the request and the asynchronous callback to time the request. Every rejection sends a request
 * pingback and calls onGiantAdFailed, while success finishes only the request matching the ad's
 * displayType. Video ads that are not cached yet are queued for caching, with a start time taken
 * from server time.
 */
package com.norlelor.video.app.epg.giantscreen.adrequest;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.basecore.utils.HttpUtils;
import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.video.app.epg.ad.cache.AdCacheManagerProxy;
import com.norlelor.video.app.epg.giantad.GiantScreenManager;
import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norlelor.video.app.epg.giantscreen.newgiant.NewGiantPingback;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.DomainPrefixUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.adcache.AdCacheManager;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.pushservice.JSONUtils;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.CupidAd;
import com.norvabex.ads.CupidAdSlot;
import com.norvabex.ads.IAdsDataCallback;
import com.norvabex.ads.constants.DeliverType;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大屏广告数据请求类
 */
public class GiantAdRequestTask {

    /**
     * Elapsed-realtime value set right before requestAd and read later inside the posted Runnable,
     * so both reqTime and interfaceCostTime count from the same moment.
     */
    private long requestStartTime = 0L;
    /**
     * Assigned only in start(), just before fetchGiantAd, so the request and the later
     * getSlotSchedules/getAdSchedules lookups go through the same client.
     */
    private AdsClient adsClient;


    private void fetchGiantAd() {
        final String TAG = "GiantScreen/-ReqTask";
        LogUtils.i(TAG, "fetchGiantAd at ", SystemClock.elapsedRealtime());
        // When the build disables giant ads, no request is made and only the completion event is
        // posted; neither finishImaxRequest nor finishNormalRequest is called on this path.
        if (!Project.getInstance().getBuild().enableGiantAd()) {
            LogUtils.i(TAG, "fetchGiantAd, giantAd disable, return!");
            //不加载广告，则表示播放结束
            ExtendDataBus.getInstance().postStickyName("new_giant_ad_show_completed");
            return;
        }

        // 记录请求广告的时间戳
        requestStartTime = SystemClock.elapsedRealtime();
        Map<String, String> adParamMap = null;
        // 该参数表不会传给广告请求
        if (Project.getInstance().getBuild().needDomainPrefix()) {
            adParamMap = new HashMap<String, String>();
            adParamMap.put("iptvDomainPrefix", DomainPrefixUtils.getDomainPrefix());
        }

        // 请求大屏广告
        adsClient.requestAd(2, null, new IAdsDataCallback() {
            @Override
            public void callbackResultId(final int resultId) {
                LogUtils.i(TAG, "fetchGiantAd resultId=", resultId);
                JM.postAsync(new Runnable() {
                    @Override
                    public void run() {
                        // 记录广告请求间隔时长
                        long reqTime = SystemClock.elapsedRealtime() - requestStartTime;
                        // 传递当前的ResultCode值
                        GiantAdManager.getInstance().resultId = resultId;
                        // Failure pingbacks carry an empty request type and a status: "error" only
                        // for a non-positive resultId, "0" for every data problem further down.
                        if (resultId <= 0) {
                            NewGiantPingback.sendRequestPingback("", "error", reqTime);
                            // 无结果处理
                            onGiantAdFailed("resultId <= 0", false);
                            return;
                        }
                        // 获取广告数据
                        List<CupidAdSlot> slots = adsClient.getSlotSchedules(resultId);
                        if (ListUtils.isEmpty(slots)) {
                            NewGiantPingback.sendRequestPingback("", "0", reqTime);
                            // 广告数据返回异常
                            onGiantAdFailed("slots < 0", false);
                            return;
                        }
                        // 获取大屏秒开透排广告对象
                        CupidAdSlot cupidAdSlot = slots.get(0);
                        // A non-empty list can still hold null at index 0, so the first slot is
                        // checked separately.
                        if (cupidAdSlot == null) {
                            NewGiantPingback.sendRequestPingback("", "0", reqTime);
                            // 广告数据异常
                            onGiantAdFailed("cupidAdSlot is null", false);
                            return;
                        }
                        List<CupidAd> ads = adsClient.getAdSchedules(cupidAdSlot.getSlotId());
                        if (ListUtils.isEmpty(ads)) {
                            NewGiantPingback.sendRequestPingback("", "0", reqTime);
                            // 广告数据返回异常
                            onGiantAdFailed("ads is null", false);
                            return;
                        }
                        // As with slots, only the first ad is used, and it is checked for null and
                        // delivery type together.
                        CupidAd ad = ads.get(0);
                        // Full-screen spotlight ads are rejected as the wrong type, but their id
                        // is still stored and a data-type error event is added; the failure is
                        // reported without release.
                        if (ad == null || ad.getDeliverType() == DeliverType.DELIVER_FULL_SCREEN_SPOTLIGHT) {
                            NewGiantPingback.sendRequestPingback("", "0", reqTime);
                            // 广告为空或投放类型不符
                            if (ad != null) {
                                GiantAdManager.getInstance().giantAdId = ad.getAdId();
                                LogUtils.i(TAG, "giant ad data type error, current data type is: ", DeliverType.DELIVER_FULL_SCREEN_SPOTLIGHT);
                                GiantAdManager.getInstance().addDataTypeErrorEvent();
                            }
                            // 广告数据异常
                            onGiantAdFailed("ad is null", false);
                            return;
                        }
                        GiantAdManager.getInstance().giantAdId = ad.getAdId();
                        String templateType = ad.getTemplateType();
                        LogUtils.i(TAG, "templateType = ", templateType);
                        // Only the "mobile_giant_screen" template is handled. Any other template
                        // is reported as a failure, which finishes both requests.
                        if ("mobile_giant_screen".equals(templateType)) {
                            // 获取大屏秒开透排物料
                            Map<String, Object> screenAds = ad.getCreativeObject();
                            LogUtils.i(TAG, "screenAds: ", screenAds);
                            // 判断是否有大屏秒开物料
                            if (screenAds == null) {
                                NewGiantPingback.sendRequestPingback("", "0", reqTime);
                                // 广告数据异常
                                onGiantAdFailed("screenAds is null", true);
                                return;
                            }
                            // 判断截取大屏秒开物料
                            Object renderTypeValue = screenAds.get("renderType");
                            // 大屏秒开/透排物料属于不同类型物料的判断
                            if (renderTypeValue == null) {
                                NewGiantPingback.sendRequestPingback("", "0", reqTime);
                                // 广告数据异常
                                onGiantAdFailed("renderType is null", true);
                                return;
                            }
                            // String.valueOf accepts any value type, so a non-string renderType is
                            // compared by its text form.
                            String renderType = String.valueOf(renderTypeValue);
                            LogUtils.i(TAG, "renderType = ", renderType);
                            // 获取广告数据Model
                            GiantScreenAdData data = null;
                            // "image" builds GiantScreenAdData(0) and "video" builds
                            // GiantScreenAdData(1), whose supportVideo follows the small-window
                            // build flag; any other value, e.g. "gif", leaves data null and fails
                            // below with "unknown render_type = gif".
                            if ("image".equals(renderType)) {
                                data = new GiantScreenAdData(0);
                            } else if ("video".equals(renderType)) {
                                data = new GiantScreenAdData(1);
                                boolean supportSmallWindow = Project.getInstance().getBuild().isSupportSmallWindowPlay();
                                LogUtils.i(TAG, "supportSmallWindow = ", supportSmallWindow);
                                data.supportVideo = supportSmallWindow;
                            }

                            if (data == null) {
                                NewGiantPingback.sendRequestPingback("", "0", reqTime);
                                // 广告数据异常
                                onGiantAdFailed("unknown render_type = " + renderType, true);
                                return;
                            }
                            // 解析大屏秒开物料
                            Throwable t = GiantAdRequestTask.this.parseGiantData(data, screenAds, ad);
                            LogUtils.i(TAG, "fillGiantAdData throwable=", t);
                            if (t != null) {
                                NewGiantPingback.sendRequestPingback("", "0", reqTime);
                                // 广告数据异常
                                onGiantAdFailed("fill data throwable", true);
                                return;
                            }

                            // Defaults for image ads; the video branch overrides both.
                            String resuestType = "pic";
                            String costType = "pic_download";
                            // 判断当前物料需要的类型
                            GiantAdManager.getInstance().renderType = data.isVideoAd() ? "video" : "image";
                            GiantAdManager.getInstance().displayType = data.displayType;

                            // 判断视频类型
                            if (data.isVideoAd()) {
                                resuestType = "vid";
                                // 判断视频是否命中大屏缓存
                                boolean hasCachedVideo = isVideoCached(data.gTvUrl);
                                LogUtils.i(TAG, data.gTvUrl, " hasCached? ", hasCachedVideo);
                                // vid_local means the video was already cached, vid_download means
                                // it still has to be fetched.
                                costType = hasCachedVideo ? "vid_local" : "vid_download";

                                // The caching task runs in the background and is not awaited, so
                                // this ad is still handed on right away with costType
                                // vid_download.
                                if (!hasCachedVideo) {
                                    CupidAd videoAd = data.ad;
                                    if(videoAd != null){
                                        addVideoToCache(data.gTvUrl, videoAd.getOrderItemEndTime()); // 若没有视频缓存，去请求
                                    }
                                }
                            }
                            // 按展示类型发送请求Pingback
                            if (data.displayType == 0) {
                                GiantAdManager.getInstance().finishImaxRequest();
                                NewGiantPingback.sendImaxRequestPingback(resuestType, costType, reqTime);
                            } else {
                                GiantAdManager.getInstance().finishNormalRequest();
                                NewGiantPingback.sendRequestPingback(resuestType, costType, reqTime);
                            }
                            // 设置AdId
                            CupidAdModel model = new CupidAdModel();
                            model.setAdId(ad.getAdId());
                            GetInterfaceTools.getIAdProcessingUtils().parseAdRawData(ad, model);
                            // 记录完整下载请求时长
                            long currTime = SystemClock.elapsedRealtime();
                            // Measured after parsing and the cache check, unlike reqTime taken
                            // when the Runnable started: a request sent at 1000 ms whose Runnable
                            // starts at 1300 ms and gets here at 1350 ms gives reqTime 300 and
                            // interfaceCostTime 350.
                            data.interfaceCostTime = currTime - requestStartTime;

                            // Hand-off point for a valid ad; only this success path reaches
                            // GiantScreenManager.
                            GiantScreenManager.getInstance().onAdRequestAndParseFinished(data);
                        } else {
                            NewGiantPingback.sendRequestPingback("", "0", reqTime);
                            // 广告数据异常
                            onGiantAdFailed("unknown templateType = " + templateType, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies creative fields into mData, giving each missing field a default; returns null on
     * success or a Throwable when a required field is absent, in which case fields after that
     * check stay unset.
     */
    private Throwable parseGiantData(GiantScreenAdData mData, Map<String, Object> itemData, CupidAd ad) {
        LogUtils.i("GiantScreen/-ReqTask", "----------- parse giant data start -----------");
        mData.ad = ad;

        // AdId
        mData.adId = ad.getAdId();
        LogUtils.i("GiantScreen/-ReqTask", "AdId: ", ad.getAdId());

        // 播放时长
        Object duration = itemData.get("duration");
        LogUtils.i("GiantScreen/-ReqTask", "duration: ", duration);
        try {
            // A missing duration leaves it null and duration.toString() throws, so both null and
            // unparsable values end up as Integer.MIN_VALUE rather than failing the parse.
            mData.playDuration = Integer.valueOf(duration.toString());
        } catch (Exception e) {
            LogUtils.i("GiantScreen/-ReqTask", "parseDuration exception: ", e.toString());
            mData.playDuration = Integer.MIN_VALUE;
        }

        // 标题
        Object title = itemData.get("title");
        LogUtils.i("GiantScreen/-ReqTask", "title: ", title);
        // A missing title becomes an empty string rather than null.
        mData.title = title == null ? "" : title.toString();

        // 有无广告角标
        Object needAdBadge = itemData.get("needAdBadge");
        // Missing needAdBadge means a badge is shown; a present value is true only for a
        // case-insensitive "true", so "TRUE" gives true and "yes" gives false.
        mData.needAdBadge = needAdBadge == null ? true : "true".equalsIgnoreCase(needAdBadge.toString());
        LogUtils.i("GiantScreen/-ReqTask", "needAdBadge: ", mData.needAdBadge);

        // 图片URL
        Object imageUrl = itemData.get("imageUrl");
        mData.imageUrl = imageUrl == null ? "" : imageUrl.toString();
        LogUtils.i("GiantScreen/-ReqTask", "imageUrl=", mData.imageUrl);
        // The image URL is required for both render types and is checked before gTvUrl, playType,
        // displayType and buttonTitle are read.
        if (StringUtils.isEmpty(mData.imageUrl)) {
            return new Throwable("need ImageUrl but imageUrl is null");
        }

        // 视频URL
        Object gTvUrl = itemData.get("gTvUrl");
        // gTvUrl is not validated here; an absent value becomes "".
        mData.gTvUrl = gTvUrl == null ? "" : gTvUrl.toString();
        LogUtils.i("GiantScreen/-ReqTask", "gTvUrl: ", mData.gTvUrl);

        // 播放方式
        Object playType = itemData.get("playType");
        // voiceType is 2 only when playType parses to 2; a missing value or any other number, e.g.
        // 1, gives 0.
        mData.voiceType = playType == null ? 0 : Integer.valueOf(playType.toString()) == 2 ? 2 : 0;
        LogUtils.i("GiantScreen/-ReqTask", "voiceType: ", mData.voiceType);

        // 展示方式
        Object displayType = itemData.get("displayType");
        // displayType is 1 only when the value parses to 1; a missing value or e.g. 3 gives 0,
        // which fetchGiantAd treats as the imax request.
        mData.displayType = displayType == null ? 0 : Integer.valueOf(displayType.toString()) == 1 ? 1 : 0;
        LogUtils.i("GiantScreen/-ReqTask", "displayType: ", mData.displayType);

        String mDefaultButtonTitle = "了解详情";
        // 详情按钮的文本内容
        Object buttonTitle = itemData.get("buttonTitle");
        // A missing or empty buttonTitle falls back to the default label above.
        mData.buttonTitle = buttonTitle == null || StringUtils.isEmpty(buttonTitle.toString()) ? mDefaultButtonTitle : buttonTitle.toString();
        LogUtils.i("GiantScreen/-ReqTask", "buttonTitle: ", mData.buttonTitle);

        // 解析跳转数据
        CupidAdModel cupidAdModel = new CupidAdModel();
        // Jump data is parsed from the raw ad into a fresh model kept on mData.
        GetInterfaceTools.getIAdProcessingUtils().parseAdRawData(ad, cupidAdModel);
        mData.jumpModel = cupidAdModel;

        LogUtils.i("GiantScreen/-ReqTask", "----------- parse giant data end -----------");
        return null;
    }

    /**
     * Both imax and normal requests are finished because the failing ad's displayType is not known
     * at this point; isRelease additionally calls release() on GiantAdManager.
     */
    private void onGiantAdFailed(String errorMsg, boolean isRelease) {
        LogUtils.i("GiantScreen/-ReqTask", "no giantad because: ", errorMsg);
        GiantAdManager.getInstance().finishImaxRequest();
        GiantAdManager.getInstance().finishNormalRequest();
        if (isRelease) {
            GiantAdManager.getInstance().release();
        }
    }


    /**
     * Entry point: the client must be assigned before fetchGiantAd runs.
     */
    public void start() {
        adsClient = AdsClientUtils.getInstance();
        fetchGiantAd();
    }

    /**
     * Checks the cache with type 4, the same type addVideoToCache registers, so a video queued
     * there is found here once cached.
     */
    public boolean isVideoCached(String videoUrl) {
        AdCacheManager adCacheManager = AdCacheManagerProxy.getInstance();
        IAdCacheManager.AdCacheTaskInfo taskInfo = new IAdCacheManager.AdCacheTaskInfo();
        taskInfo.setUrl(videoUrl);
        taskInfo.setAdCacheType(4);
        return adCacheManager.isCached(taskInfo);
    }

    /**
     * Fetches server time in the background, turns it into that day's local midnight in seconds,
     * and registers a type-4 cache task from that start to endTime, which is passed through
     * unchanged from the ad's order end time.
     */
    public void addVideoToCache(final String url, final long endTime) {
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                // The current time as the t parameter makes each query string distinct.
                String param = "t=" + System.currentTimeMillis();
                String result = HttpUtils.sendGet(ServerUrlHelper.getBaseUrl() + "api/time", param);
                try {
                    JSONObject object = JSON.parseObject(result);
                    // The server "time" value is in seconds and multiplied by 1000 for Date; a
                    // missing field gives 0.
                    long time = JSONUtils.getLong(object, "time", 0L) * 1000L;
                    // With no usable server time no cache task is added, so the video stays
                    // uncached.
                    if (time != 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(time));
                        // Clearing hour, minute and second leaves milliseconds untouched, but the
                        // division by 1000 below drops them; a server time of 10:30 that day
                        // yields the seconds value of 00:00:00 of the same day.
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        long startTime = calendar.getTime().getTime() / 1000;
                        LogUtils.i("GiantScreen/-ReqTask", "addVideoToCache, startTime=", startTime, ", endTime=", endTime);
                        AdCacheManager adCacheManager = AdCacheManagerProxy.getInstance();
                        IAdCacheManager.AdCacheTaskInfo taskInfo = new IAdCacheManager.AdCacheTaskInfo();
                        taskInfo.setUrl(url);
                        taskInfo.setAdCacheType(4);
                        taskInfo.setStartTimeSecond(startTime);
                        taskInfo.setEndTimeSecond(endTime);
                        adCacheManager.addTask(taskInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
