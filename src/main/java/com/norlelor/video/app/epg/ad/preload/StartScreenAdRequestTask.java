/*
 * Job that requests the startup screen ad and publishes the result as a sticky StartUpAdData on
 * ExtendDataBus. Building the job stops ad preloading and resets the start-screen and giant-ad
 * managers. doWork sends the SDK config, records StartScreenSaver.startElapsed, and requests ad
 * type 1. The SDK callback queues a high-priority background job that reports a timeout when
 * skipReset is set, and otherwise parses the first ad of the first slot. The paths that reach
 * onAdResult post empty ad data when no usable ad comes back, and each pingback reports the time
 * since startElapsed.
 */
package com.norlelor.video.app.epg.ad.preload;

import android.os.SystemClock;
import android.util.Log;

import com.norlelor.video.app.epg.ads.model.StartAdModel;
import com.norlelor.video.app.epg.ads.model.StartUpAdData;
import com.norlelor.video.app.epg.ads.startup.StartScreenSaver;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.job.Priority;
import com.norlelor.video.job.RunningThread;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.DomainPrefixUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.ngiantad.GiantAdSupport;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.DevicesInfo;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.CupidAd;
import com.norvabex.ads.CupidAdSlot;
import com.norvabex.ads.IAdsDataCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页广告请求任务。
 */
public class StartScreenAdRequestTask extends Job {
    /**
     * Assigned once in the constructor and used by every later request and parsing step.
     */
    private AdsClient adsClient;

    /**
     * These resets happen when the job object is built, not when doWork runs, so the preload stop
     * and the manager resets come before the request is scheduled.
     */
    public StartScreenAdRequestTask() {
        adsClient = AdsClientUtils.getInstance();

        LogUtils.i("StartScreen/-ReqTask", "MD5MacAddr: ", DeviceUtils.getMd5FormatMacAddr());

        AdPreloadManager.getInstance().stop();
        StartScreenSaver.getInstance().reset();
        GiantAdManager.getInstance().init();
    }

    /**
     * Shallow copy that turns a null input into an empty map.
     */
    private HashMap<String, Object> copyParams(Map<String, Object> params){
        HashMap<String, Object> copy = new HashMap<>();
        if(params != null){
            copy.putAll(params);
        }
        return copy;
    }

    /**
     * Fills data from the creative map and returns true, after posting data as a sticky value,
     * only for an image ad with landScapeUrl or a video ad with dynamicUrl. Otherwise it returns
     * false without posting, and the caller posts empty data instead. Optional flags are only
     * changed when their key is present, so absent keys keep StartUpAdData's defaults.
     */
    private boolean parseAdData(StartUpAdData data, Map<String, Object> creativeObj, CupidAd ad, long timeCost) {
        data.ad = ad;
        data.mAdId = ad.getAdId();
        data.creativeObj = copyParams(creativeObj);

        // 是否需要广告角标
        Object needAdBadge = creativeObj.get("needAdBadge");
        // Only the exact text "true" turns the badge on; "TRUE" or "1" leave the default.
        if (needAdBadge != null && "true".equals(needAdBadge.toString())) {
            data.mIsNeedAdBadge = true;
        }

        // 是否开启去广告时长
        Object delivery = creativeObj.get("addDelivery");
        if (delivery != null) {
            boolean isDelivery = "true".equals(delivery.toString());
            // The same flag is stored both on the global GiantAdManager and on data.
            GiantAdManager.getInstance().isDelivery = data.mIsDelivery = isDelivery;
            // Both render type fields of GiantAdManager are set only when addDelivery is present.
            GiantAdManager.getInstance().initialRenderType = GiantAdManager.getInstance().renderType = data.renderType;
        }

        // 展示时长
        Object needShowTime = creativeObj.get("needShowTime");
        if (needShowTime != null) {
            data.mNeedShowTime = needShowTime.toString();
        }

        // 是否可跳过
        Object isSkippable = creativeObj.get("isSkippable");
        if (isSkippable != null) {
            data.mEnableJump = "true".equals(isSkippable.toString());
        }

        // 广告点击事件的跳转模型
        data.mStartAdModel = buildAdModel(ad);

        if ("image".equals(data.renderType)) {
            // 图片广告
            Object landScapeUrl = creativeObj.get("landScapeUrl");
            if (landScapeUrl != null) {
                data.mImgUrl = landScapeUrl.toString();
                // 大图地址
                GiantAdManager.getInstance().imageUrl = data.mImgUrl;

                Object duration = creativeObj.get("duration");
                if (duration != null) {
                    // A present but non-numeric value is handed to StringUtils.parse with 3, the
                    // same value used when duration is absent.
                    data.mAdDuration = StringUtils.parse(duration.toString(), 3);
                } else {
                    // 如果接口没有下发展示时长，就默认使用 3 秒
                    data.mAdDuration = 3;
                }

                setImageBlock(data);

                LogUtils.i("StartScreen/-ReqTask", "parse ad timeCost=", SystemClock.elapsedRealtime() - timeCost);
                ExtendDataBus.getInstance().postStickyValue(data);
                return true;
            }
        } else if ("video".equals(data.renderType)) {
            // 视频广告
            Object dynamicUrl = creativeObj.get("dynamicUrl");
            if (dynamicUrl != null) {
                // The raw dynamicUrl is converted through the ad API instead of being used as is.
                data.mVideoUrl = (GetInterfaceTools.getIAdApi()).getScreenVideoDownLoadUrl(dynamicUrl.toString());

                Object lastFrameUrl = creativeObj.get("lastFrameUrl");
                if (lastFrameUrl != null) {
                    data.mLastFrameUrl = lastFrameUrl.toString();
                    GiantAdManager.getInstance().imageUrl = data.mLastFrameUrl;
                }

                Object duration = creativeObj.get("duration");
                if (duration != null) {
                    data.mAdDuration = StringUtils.parse(duration.toString(), 0);
                } else {
                    data.mAdDuration = 0;
                }

                // 走去广告时长逻辑的条件：广告的增量投放字段为true、广告时长大于0秒
                data.mIsExecuteAddDeliveryTransaction = data.mIsDelivery && data.mAdDuration > 0;

                Object playType = creativeObj.get("playType");
                if (playType != null) {
                    // 播放模式，0 为静音播放
                    data.mMutePlay = "0".equals(playType.toString());
                }

                // 有效期
                data.mEndValidTime = ad.getOrderItemEndTime();

                // Must follow buildAdModel above, because the block and ctp depend on
                // mStartAdModel's click type.
                setVideoBlock(data);

                LogUtils.i("StartScreen/-ReqTask", "parse ad timeCost=", SystemClock.elapsedRealtime() - timeCost);
                // Posted as sticky so a subscriber that registers later still receives this ad.
                ExtendDataBus.getInstance().postStickyValue(data);

                return true;
            }
        }
        return false;
    }

    /**
     * The exception branch and resultId of 0 or below both tell the SDK the server request failed,
     * flush SDK pingbacks and post empty data; they report "error" and "0" respectively. A
     * positive resultId is parsed, and only a failed parse posts empty data with "0". A successful
     * parse sends no request pingback from here.
     */
    private void onAdResult(int resultId, Exception exception) {
        if (exception != null) {
            adsClient.onRequestMobileServerFailed();
            adsClient.sendAdPingBacks();
            long adTimeCost = SystemClock.elapsedRealtime() - StartScreenSaver.getInstance().startElapsed;
            LogUtils.i("StartScreen/-ReqTask", "fetch ad, Exception->", exception);
            postEmptyAdData();
            sendAdPingback("error", adTimeCost);
        } else {
            // startElapsed was recorded in requestStartupAd just before the request went out, so
            // this covers request plus callback delay.
            long adTimeCost = SystemClock.elapsedRealtime() - StartScreenSaver.getInstance().startElapsed;
            if (resultId <= 0) {
                adsClient.onRequestMobileServerFailed();
                adsClient.sendAdPingBacks();
                LogUtils.i("StartScreen/-ReqTask", "fetch ad, resultId<=0, no ad");
                postEmptyAdData();
                sendAdPingback("0", adTimeCost);
            } else {
                if (!parseSlotAds(resultId)) {
                    postEmptyAdData();
                    sendAdPingback("0", adTimeCost);
                }
            }
        }
    }

    /**
     * Posting a StartUpAdData even when there is no ad means this path still leaves a sticky value
     * on the bus.
     */
    private void postEmptyAdData() {
        // 没有广告或出错时，发布空的开机广告数据
        ExtendDataBus.getInstance().postStickyValue(new StartUpAdData(""));
    }

    /**
     * Needs creative type "image_start_screen" and renderType "image" or "video" on the first ad
     * of the first slot; anything else returns false. Any exception during the lookup is caught
     * and also returns false. Only the empty-slot case flushes SDK pingbacks here.
     */
    private boolean parseSlotAds(int resultId) {
        // A start timestamp rather than a duration; parseAdData and the log below subtract it from
        // the current time.
        long timeCost = SystemClock.elapsedRealtime();
        try {
            List<CupidAdSlot> cupidAdSlots = adsClient.getSlotSchedules(resultId);
            if (cupidAdSlots != null && cupidAdSlots.size() > 0) {
                CupidAdSlot cupidAdSlot = cupidAdSlots.get(0);
                if (cupidAdSlot != null) {
                    List<CupidAd> ads = adsClient.getAdSchedules(cupidAdSlot.getSlotId());
                    if (ads != null && ads.size() > 0) {
                        CupidAd ad = ads.get(0);
                        if (ad != null) {
                            String creativeType = ad.getCreativeType();
                            if ("image_start_screen".equals(creativeType)) {
                                Map<String, Object> creativeObj = ad.getCreativeObject();
                                LogUtils.i("StartScreen/-ReqTask", "screenAds: ", creativeObj);
                                if (creativeObj != null) {
                                    Object renderTypeObj = creativeObj.get("renderType");
                                    if (renderTypeObj != null) {
                                        String renderType = renderTypeObj.toString();
                                        LogUtils.i("StartScreen/-ReqTask", "screen ad render type is ", renderType);
                                        StartUpAdData startUpAdData = null;
                                        // Any other render type leaves startUpAdData null and
                                        // falls through to the false return.
                                        if ("image".equals(renderType) || "video".equals(renderType)) {
                                            startUpAdData = new StartUpAdData(renderType);
                                        }
                                        if (startUpAdData != null) {
                                            return parseAdData(startUpAdData, creativeObj, ad, timeCost);
                                        }
                                    } else {
                                        LogUtils.i("StartScreen/-ReqTask", "renderType is null.");
                                    }
                                } else {
                                    LogUtils.i("StartScreen/-ReqTask", "creativeObj is null");
                                }
                            } else {
                                LogUtils.i("StartScreen/-ReqTask", "creative type: ", ad.getCreativeType());
                            }
                        }
                    } else {
                        LogUtils.i("StartScreen/-ReqTask", "ads is empty");
                    }
                }
            } else {
                LogUtils.i("StartScreen/-ReqTask", "slots is empty");
                this.adsClient.sendAdPingBacks();
            }
        } catch (Exception exception) {
            LogUtils.e("StartScreen/-ReqTask", "parseAd exception", exception);
        }

        LogUtils.i("StartScreen/-ReqTask", "parse ad timeCost=", SystemClock.elapsedRealtime() - timeCost);
        return false;
    }

    /**
     * The click model is tagged with the ad id and type "StartScreen", and its remaining fields
     * come from the ad's raw data.
     */
    private StartAdModel buildAdModel(CupidAd ad) {
        StartAdModel model = new StartAdModel();
        model.setAdId(ad.getAdId());
        model.setAdType("StartScreen");
        GetInterfaceTools.getIAdProcessingUtils().parseAdRawData(ad, model);
        return model;
    }

    private void requestStartupAd() {
        try {
            LogUtils.i("StartScreen/-ReqTask", "AdsClientVersion: ", AdsClient.getSDKVersion());

            // 配置接口请求信息
            Map<String, Object> configParams = new HashMap<String, Object>();
            // The SDK status must be set before requestAd below, since it is sent ahead of the
            // request.
            configParams.put("playerId", "qc_100001_100145");
            configParams.put("clientType", "gtv");
            configParams.put("appId", "1");
            configParams.put("supportMiniPlayer", Project.getInstance().getBuild().isSupportSmallWindowPlay() ? "1" : "0");
            configParams.put("supportVideoPlay", GiantAdSupport.isVideoPlaySupported() ? "1" : "0");
            if (Project.getInstance().getBuild().needDomainPrefix()){
                configParams.put("iptvDomainPrefix", DomainPrefixUtils.getDomainPrefix());
            }
            adsClient.setSdkStatus(configParams);

            // 记录请求开始时间
            StartScreenSaver.getInstance().startElapsed = SystemClock.elapsedRealtime();
            // Unsupported devices get empty data with no request and no pingback; startElapsed is
            // already set at this point.
            if (!FunctionModeTool.get().isSupportStartupAD()) {
                LogUtils.i("StartScreen/-ReqTask", "low memory device not support ad, force onNoAd");
                postEmptyAdData();
                return;
            }

            Map<String, Object> params = null;

            // 如果是首次启动
            if (DevicesInfo.isFirstStart(AppRuntimeEnv.get().getApplicationContext())) {
                Log.i("StartScreen/-ReqTask", "is first load, force onNoAd");
                postEmptyAdData();

                params = new HashMap<String, Object>();
                params.put("firstStartGtvApp", "true");
            }

            adsClient.requestAd(1, params, new IAdsDataCallback() {
                @Override
                public void callbackResultId(final int resultId) {
                    LogUtils.i("StartScreen/-ReqTask",
                            "mAdsClient, callbackResultId -> ", resultId);
                    LogUtils.i("StartScreen/-ReqTask",
                            "fetch ad timeCost=", SystemClock.elapsedRealtime() - StartScreenSaver.getInstance().startElapsed);

                    // The raw resultId is recorded on StartScreenSaver before any parsing.
                    StartScreenSaver.getInstance().adStatus = resultId;
                    JobManager jobManager = JobManager.getInstance();
                    JobRequest.Builder builder = new JobRequest.Builder();
                    builder.setTaskPriority(Priority.PRIORITY_HIGH);
                    builder.setRunningThread(RunningThread.BACKGROUND_THREAD);
                    // Parsing is moved off the SDK callback onto a high-priority background job.
                    builder.setJob(new Job() {
                        @Override
                        public void doWork() {
                            // When skipReset is set, only a "timeout" pingback is sent; the result
                            // is not parsed and nothing is posted.
                            if (StartScreenSaver.getInstance().skipReset) {
                                long adTimeCost = SystemClock.elapsedRealtime() - StartScreenSaver.getInstance().startElapsed;
                                sendAdPingback("timeout", adTimeCost);
                            } else {
                                onAdResult(resultId, null);
                            }
                        }
                    });
                    jobManager.enqueue(builder.build());
                }
            });
        } catch (Exception e) {
            LogUtils.e("StartScreen/-ReqTask", "requestAd Exception ", e);
            // -1 together with the exception sends onAdResult down its exception branch, which
            // posts empty data and reports "error".
            onAdResult(-1, e);
        }
    }

    /**
     * Sends the same result and cost to two pingback endpoints under different key names; this
     * class passes "error", "0" or "timeout" as res.
     */
    private void sendAdPingback(String res, long timeCost) {
        // 上报开机广告请求结果的pingback
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams()
                .add("ri", "ad_startapk")
                .add("st", res)
                .add("td", String.valueOf(timeCost))
                .add("t", "11")
                .add("ct", "150619_request")
                .add("continue", "0")
                .build());

        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams()
                .add("ri", "ad_startapk")
                .add("stat", res)
                .add("tm", String.valueOf(timeCost))
                .add("t", "11")
                .add("ct", "tvdatareq")
                .build());
    }

    /**
     * 设置图片开机广告的pingback block和ctp
     */
    private void setImageBlock(StartUpAdData data) {
        // These defaults stay when there is no click model or the click type matches no case; for
        // example, an H5 click becomes ad_start_pic_jump_h5 with ctp 903.
        data.mPingbackBlock = "ad_start_pic";
        data.mPingbackCtp = "901";

        CupidAdModel adModel = data.mStartAdModel;
        if (adModel == null) {
            return;
        }

        switch (adModel.getAdClickType()) {
            case DEFAULT:
                // 默认跳转
                data.mPingbackBlock = "ad_start_pic_jump_default";
                data.mPingbackCtp = "902";
                break;
            case H5:
                // H5页面
                data.mPingbackBlock = "ad_start_pic_jump_h5";
                data.mPingbackCtp = "903";
                break;
            case IMAGE:
                // 图片页面
                data.mPingbackBlock = "ad_start_pic_jump_pic";
                data.mPingbackCtp = "904";
                break;
            case VIDEO:
                // 播放页面
                data.mPingbackBlock = "ad_start_pic_jump_play";
                data.mPingbackCtp = "906";
                break;
            case PLAY_LIST:
                // 播放合集
                data.mPingbackBlock = "ad_start_pic_jump_plid";
                data.mPingbackCtp = "905";
                break;
            case CAROUSEL:
                // 轮播页面
                data.mPingbackBlock = "ad_start_pic_jump_carousel";
                data.mPingbackCtp = "907";
                break;
            default:
                break;
        }

        LogUtils.i("StartScreen/-ReqTask", "getImageBlock: ", data.mPingbackBlock, ", type=", adModel.getAdClickType());
    }

    /**
     * 设置视频开机广告的pingback block和ctp
     */
    private void setVideoBlock(StartUpAdData data) {
        // These defaults stay when there is no click model or the click type matches no case; for
        // example, a VIDEO click becomes ad_start_vid_jump_play with ctp 950.
        data.mPingbackBlock = "ad_start_vid";
        data.mPingbackCtp = "908";

        CupidAdModel adModel = data.mStartAdModel;
        if (adModel == null) {
            return;
        }

        switch (adModel.getAdClickType()) {
            case DEFAULT:
                // 默认跳转
                data.mPingbackBlock = "ad_start_vid_jump_default";
                data.mPingbackCtp = "903";
                break;
            case H5:
                // H5页面
                data.mPingbackBlock = "ad_start_vid_jump_h5";
                data.mPingbackCtp = "909";
                break;
            case IMAGE:
                // 图片页面
                data.mPingbackBlock = "ad_start_vid_jump_pic";
                data.mPingbackCtp = "910";
                break;
            case VIDEO:
                // 播放页面
                data.mPingbackBlock = "ad_start_vid_jump_play";
                data.mPingbackCtp = "950";
                break;
            case PLAY_LIST:
                // 播放合集
                data.mPingbackBlock = "ad_start_vid_jump_plid";
                data.mPingbackCtp = "951";
                break;
            case CAROUSEL:
                // 轮播页面
                data.mPingbackBlock = "ad_start_vid_jump_carousel";
                data.mPingbackCtp = "952";
                break;
            default:
                break;
        }

        LogUtils.i("StartScreen/-ReqTask", "setVideoBlock: ", data.mPingbackBlock, ", type=", adModel.getAdClickType());
    }

    /**
     * Runs on whatever thread the job system runs this job on, and does the whole request setup
     * there.
     */
    @Override
    public void doWork() {
        requestStartupAd();
    }
}
