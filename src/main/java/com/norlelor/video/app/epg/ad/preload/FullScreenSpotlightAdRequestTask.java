/*
 * Requests a full-screen spotlight ad from the ads SDK and, when the ad is a video creative of the
 * full-screen spotlight deliver type, turns its creative map into a GiantScreenAdData that is
 * published on AdSessionManager. The path runs start, requestAd, the SDK callback, fetchSlotAd,
 * handleAdData and parseSpotlightData, and ends with a background download of the cover image.
 * start must run first because it sets the adsClient that every later step uses. requestStartTime
 * is set when the request is sent, and every pingback time and interfaceCostTime is measured from
 * it. Once an ad has been obtained, rejecting its creative asks StartScreenSaver for a giant ad
 * instead.
 */
package com.norlelor.video.app.epg.ad.preload;

import android.os.SystemClock;

import com.norlelor.video.app.epg.ad.cache.AdImageDownloader;
import com.norlelor.video.app.epg.ads.startup.cache.AdCacheChecker;
import com.norlelor.video.app.epg.ads.startup.fullscreenspotlight.AdPingbackSender;
import com.norlelor.video.app.epg.ads.startup.fullscreenspotlight.AdSessionManager;
import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.CupidAd;
import com.norvabex.ads.CupidAdSlot;
import com.norvabex.ads.IAdsDataCallback;
import com.norvabex.ads.constants.DeliverType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FullScreenSpotlightAdRequestTask {
    /**
     * Null until start() assigns it, so requestAd and fetchSlotAd depend on start having run.
     */
    private AdsClient adsClient;
    /**
     * elapsedRealtime at the moment requestAd sends the request; every elapsed time reported by
     * this class is measured from here.
     */
    private long requestStartTime = 0;
    private final AdImageDownloader imageDownloader = new AdImageDownloader();

    /**
     * Shallow copy: the map is new but its values are the same objects, and a null input yields an
     * empty map rather than null.
     */
    private HashMap<String, Object> copyParams(Map<String, Object> params){
        HashMap<String, Object> copy = new HashMap<>();
        if(params != null){
            copy.putAll(params);
        }
        return copy;
    }

    /**
     * Runs after the ad data is already stored in AdSessionManager, so coverBitmap is filled in
     * later on that shared object; on failure it is left as it was.
     */
    private void downloadCoverBitmap(final GiantScreenAdData adData){
        LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask", "downloadImage url: ", adData.imageUrl);

        imageDownloader.loadImage(1, adData.imageUrl, new AdImageDownloader.DownloadCallback() {
            @Override
            public void onFailed() {
                LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask", "download coverBitmap onFailure");
            }

            @Override
            public void onSuccess(String filePath) {
                LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask", "download coverBitmap onSuccess");
                if (adData != null) {
                    adData.coverBitmap = BitmapUtils.get565BitmapFromFile(filePath);
                }
            }
        });
    }

    /**
     * Records resultId on GiantAdManager, then takes the first slot of the schedule and the first
     * ad of that slot. At every null or empty step it calls onRequestFailed without a giant-ad
     * fallback, sends a "0" pingback and returns null.
     */
    private CupidAd fetchSlotAd(int resultId){
        // Set before any check, so GiantAdManager keeps the resultId even when no ad is found.
        GiantAdManager.getInstance().resultId = resultId;
        List<CupidAdSlot> slots = adsClient.getSlotSchedules(resultId);
        if (!ListUtils.isEmpty(slots)) {
            CupidAdSlot cupidAdSlot = slots.get(0);
            if (cupidAdSlot != null) {
                List<CupidAd> ads = adsClient.getAdSchedules(cupidAdSlot.getSlotId());
                if (!ListUtils.isEmpty(ads)) {
                    CupidAd ad = ads.get(0);
                    if (ad != null) {
                        return ad;
                    }
                    onRequestFailed("ad is null", false);
                } else {
                    onRequestFailed("ads is null", false);
                }
            } else {
                onRequestFailed("cupidAdSlot is null", false);
            }
        } else {
            onRequestFailed("slots < 0", false);
        }
        AdPingbackSender.sendRequestPingback("0", SystemClock.elapsedRealtime() - requestStartTime);
        return null;
    }

    /**
     * Sends request type 2 with no extra params; the result arrives only through callbackResultId.
     */
    private void requestAd(){
        requestStartTime = SystemClock.elapsedRealtime();
        adsClient.requestAd(2, null, new IAdsDataCallback() {
            @Override
            public void callbackResultId(int resultId) {
                // A resultId of 0 or below means there is nothing to look up and goes straight to
                // the "error" pingback.
                if (resultId > 0) {
                    CupidAd ad = fetchSlotAd(resultId);
                    // An ad of any other deliver type is rejected here with an "error" pingback,
                    // and no giant ad is requested.
                    if (ad != null && ad.getDeliverType() == DeliverType.DELIVER_FULL_SCREEN_SPOTLIGHT) {
                        handleAdData(ad);
                    } else {
                        if (ad == null) {
                            onRequestFailed("CupidAd == null", false);
                        } else {
                            onRequestFailed("full screen spotlight data deliverType != DELIVER_FULL_SCREEN_SPOTLIGHT", false);
                        }
                        AdPingbackSender.sendRequestPingback("error", SystemClock.elapsedRealtime() - requestStartTime);
                    }
                } else {
                    onRequestFailed("resultId <= 0", false);
                    AdPingbackSender.sendRequestPingback("error", SystemClock.elapsedRealtime() - requestStartTime);
                }
            }
        });
    }

    /**
     * Only a creative map whose renderType is "video" continues. On success it sends pingback "1";
     * a missing map or renderType, or a non-video type, requests a giant ad and sends "0".
     */
    private void handleAdData(CupidAd ad){
        Map<String, Object> screenAds = ad.getCreativeObject();
        LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask" + " full_screen_spotlight ad", "screenAds=", screenAds);
        if (screenAds == null) {
            onRequestFailed("screenAds is null", true);
        } else {
            Object renderTypeObj = screenAds.get("renderType");
            if (renderTypeObj == null) {
                onRequestFailed("renderType is null", true);
            } else {
                // String.valueOf lets a non-String renderType be compared by its text.
                String renderType = String.valueOf(renderTypeObj);
                LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask" + " full_screen_spotlight ad", "renderType = ", renderType);
                if ("video".equals(renderType)) {
                    // supportVideo is set before parsing, because parseSpotlightData checks
                    // adData.isVideoAd().
                    GiantScreenAdData fullSpotLightData = new GiantScreenAdData(1);
                    fullSpotLightData.supportVideo = true;
                    Throwable throwable = parseSpotlightData(fullSpotLightData, screenAds, ad);
                    LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask" + " full_screen_spotlight ad", "fullSpotLightData throwable=", throwable);
                    if (throwable == null) {
                        // The cache check is only logged and does not change the flow.
                        boolean hasCached = AdCacheChecker.isAdCached(fullSpotLightData.gTvUrl, 4);
                        LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask" + " full_screen_spotlight ad", fullSpotLightData.gTvUrl, " hasCached? ", hasCached);
                        fullSpotLightData.interfaceCostTime = SystemClock.elapsedRealtime() - requestStartTime;
                        // Published before the cover bitmap exists; downloadCoverBitmap fills it
                        // in on this same object later.
                        AdSessionManager.getInstance().giantScreenAdData = fullSpotLightData;
                        downloadCoverBitmap(fullSpotLightData);
                        AdPingbackSender.sendRequestPingback("1", SystemClock.elapsedRealtime() - requestStartTime);
                        return;
                    } else {
                        onRequestFailed("full slotLight data throwable", true);
                        AdPingbackSender.sendRequestPingback("error", SystemClock.elapsedRealtime() - requestStartTime);
                    }
                } else {
                    onRequestFailed("renderType is not video", true);
                }
            }
        }
        AdPingbackSender.sendRequestPingback("0", SystemClock.elapsedRealtime() - requestStartTime);
    }

    /**
     * Copies ad identity, duration, image URL and, for video ads, the package URL and voice type
     * into adData. It replaces AdSessionManager.extras with a copy of the whole creative map and
     * returns null when it completes.
     */
    private Throwable parseSpotlightData(GiantScreenAdData adData, Map<String, Object> creativeObj, CupidAd ad) {
        LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask", "----------- parse spotlight data start -----------");
        adData.ad = ad;
        adData.adId = ad.getAdId();
        LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask", "AdId: ", ad.getAdId());

        AdSessionManager.getInstance().extras = copyParams(creativeObj);

        // 占位时长，缺失或无法解析时为 Integer.MIN_VALUE
        Object duration = creativeObj.get("duration");
        LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask", "duration: ", duration);
        try{
            // A missing duration makes toString throw, and the catch below handles it; for example
            // "15" gives 15 and "15s" gives MIN_VALUE.
            String durationStr = duration.toString();
            adData.playDuration = Integer.valueOf(durationStr);
        }catch (Exception e){
            LogUtils.e("FullScreenSpotlightAdRequestTask/-ReqTask", "parseDuration error=", e);
            adData.playDuration = Integer.MIN_VALUE;
        }

        // 大图地址
        Object imageUrl = creativeObj.get("imageUrl");
        // A missing value becomes an empty string rather than null, so later readers such as
        // downloadCoverBitmap get a non-null URL.
        String imageUrlStr = (imageUrl == null) ? "" : imageUrl.toString();
        adData.imageUrl = imageUrlStr;
        LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask", "imageUrl=", adData.imageUrl);

        if (adData.isVideoAd()) {
            // gtv包地址
            Object gTvUrl = creativeObj.get("gTvUrl");
            String gTvUrlStr = (gTvUrl == null) ? "" : gTvUrl.toString();
            adData.gTvUrl = gTvUrlStr;
            LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask", "gtvUrl=", adData.gTvUrl);

            // 是否开启原声：playType 为 2 时开启，其余为 0
            Object playType = creativeObj.get("playType");
            adData.voiceType = playType != null && Integer.valueOf(playType.toString()) == 2
                    ? 2
                    : 0;
        }
        // The jump model is filled from the ad's raw data by the shared ad processing utility.
        CupidAdModel jumpModel = new CupidAdModel();
        GetInterfaceTools.getIAdProcessingUtils().parseAdRawData(ad, jumpModel);
        adData.jumpModel = jumpModel;

        LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask", "----------- parse spotlight data end -----------");
        return null;
    }

    /**
     * Logs every time. Only callers passing true fall back to the giant ad: handleAdData passes
     * true, while fetchSlotAd and requestAd pass false.
     */
    private void onRequestFailed(String msg, boolean requestGiantAd) {
        LogUtils.i("FullScreenSpotlightAdRequestTask/-ReqTask", "full screen spotlight request fail, try to request giant");
        if (requestGiantAd) {
            com.norlelor.video.app.epg.ads.startup.StartScreenSaver.getInstance().requestGiantAd();
        }
    }

    /**
     * Fetches the shared SDK client on each call before sending the request.
     */
    public void start(){
        adsClient = AdsClientUtils.getInstance();
        requestAd();
    }
}
