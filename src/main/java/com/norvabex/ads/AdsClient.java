package com.norvabex.ads;

import android.content.ContentValues;
import android.content.Context;

import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.internal.common.CupidContext;
import com.norvabex.ads.internal.common.CupidGlobal;
import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.model.AdInfo;
import com.norvabex.ads.internal.model.AdsScheduleBundle;
import com.norvabex.ads.internal.model.SlotInfo;
import com.norvabex.ads.internal.monitor.StatisticsMonitor;
import com.norvabex.ads.internal.net.PingbackController;
import com.norvabex.ads.internal.persist.SharedPreferenceManager;
import com.norvabex.ads.internal.persist.StorageManager;
import com.norvabex.ads.internal.provider.CupidAdsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The public face of the ads SDK: requests boot screen (adType 1) and giant screen (adType 2) ads
 * from the ad server, keeps each answer under a result id, hands out its slots and ads, and
 * reports the app's ad events as pingbacks.
 */
public class AdsClient {
    private static final String SDK_VERSION = "3.0.0";
    private static Context appContext;
    private static StorageManager storageManager;

    private final Map<Integer, AdsScheduleBundle> results = new ConcurrentHashMap<>();
    private final PingbackController pingbackController;
    private final StatisticsMonitor statisticsMonitor = new StatisticsMonitor();

    public static void initialise(Context context, boolean isDebug) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Logger.setDebug(isDebug);
        SharedPreferenceManager.getInstance().initialization(appContext);
        storageManager = new StorageManager(appContext);
    }

    public static void SwitchCupidLog(boolean enabled) {
        Logger.setDebug(enabled);
    }

    public static void setTvDomain(String domain) {
        CupidUtils.setTvDomain(domain);
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getFeedbackLog() {
        return Logger.getFeedbackLog();
    }

    /**
     * Needs initialise() first.
     */
    public AdsClient(String uaaUserId, String cupidUserId, String appVersion) {
        pingbackController = new PingbackController(SDK_VERSION, appVersion);
        statisticsMonitor.initialize(storageManager, pingbackController);
        CupidAdsProvider.getInstance().initialization(new CupidGlobal(uaaUserId, cupidUserId, appVersion,
                SDK_VERSION, "", System.currentTimeMillis()), appContext);
    }

    /**
     * Sets what the app tells of itself (playerId, clientType, appId, supportVideoPlay,
     * iptvDomainPrefix, ...), sent with each request.
     */
    public void setSdkStatus(Map<String, Object> status) {
        CupidUtils.setSdkStatus(status);
    }

    /**
     * Asks the ad server for the ads of adType now; the callback gets the result id.
     */
    public void requestAd(int adType, Map<String, Object> params, IAdsDataCallback callback) {
        CupidUtils.setSdkStatus(params);
        if ("gtv".equals(CupidUtils.getClientType())) {
            CupidAdsProvider.getInstance().requestGtvAd(adType, callback, this);
        } else {
            CupidAdsProvider.getInstance().requestAd(adType, callback, this);
        }
    }

    /**
     * Fetches the ad server's schedule ahead (kept for the next requestAd with a callback).
     */
    public void requestAd(int adType, Map<String, Object> params) {
        CupidUtils.setSdkStatus(params);
        CupidAdsProvider.getInstance().requestAd(adType);
    }

    /**
     * Whether a giant screen ad (adType 2) is already known locally, so the app should wait for it.
     */
    public boolean needWaitCallback(int adType, Map<String, Object> params) {
        return adType == 2 && CupidAdsProvider.getInstance().hasGiantScreenByLocal();
    }

    public void syncResult(int resultId, AdsScheduleBundle bundle, CupidContext cupidContext) {
        if (bundle != null) {
            results.put(resultId, bundle);
        }
    }

    public List<CupidAdSlot> getSlotSchedules(int resultId) {
        List<CupidAdSlot> slots = new ArrayList<>();
        AdsScheduleBundle bundle = results.get(resultId);
        if (bundle != null) {
            for (SlotInfo slot : bundle.getSlotInfoList()) {
                slots.add(new CupidAdSlot(slot.getSlotId(), slot.getStartTime(), slot.getEndTime()));
            }
        }
        return slots;
    }

    public List<CupidAd> getAdSchedules(int slotId) {
        List<CupidAd> ads = new ArrayList<>();
        AdsScheduleBundle bundle = results.get(slotId / 100);
        if (bundle != null) {
            for (SlotInfo slot : bundle.getSlotInfoList()) {
                if (slot.getSlotId() == slotId) {
                    for (AdInfo adInfo : slot.getPlayableAds()) {
                        ads.add(new CupidAd(adInfo, bundle.getCupidContext().isLocalData()));
                    }
                }
            }
        }
        return ads;
    }

    private AdInfo findAd(int adId) {
        AdsScheduleBundle bundle = results.get(adId / 10000);
        if (bundle != null) {
            for (SlotInfo slot : bundle.getSlotInfoList()) {
                for (AdInfo adInfo : slot.getPlayableAds()) {
                    if (adInfo.getAdId() == adId) {
                        return adInfo;
                    }
                }
            }
        }
        return null;
    }

    private CupidContext contextOf(int adId) {
        AdsScheduleBundle bundle = results.get(adId / 10000);
        return bundle != null ? bundle.getCupidContext() : new CupidContext();
    }

    public Map<String, Object> getCupidConfig(int resultId) {
        return CupidAdsProvider.getInstance().getAppConfig();
    }

    /**
     * The creatives of the stored boot screen schedule (or of the given server response), which
     * are also recorded as not downloaded yet.
     */
    public BootScreenBundle getBootScreenBundleByServerResponse(Context context, String response) {
        if (!CupidUtils.isValidStr(response)) {
            response = CupidAdsProvider.getInstance().getMixerResponse();
        }
        BootScreenBundle bundle = new BootScreenBundle();
        if (!CupidUtils.isValidStr(response)) {
            return bundle;
        }
        List<ContentValues> items = new ArrayList<>();
        try {
            JSONObject mixer = new JSONObject(response);
            JSONArray slots = mixer.optJSONArray("adSlots");
            for (int i = 0; slots != null && i < slots.length(); i++) {
                JSONObject slot = slots.optJSONObject(i);
                JSONArray ads = slot == null ? null : slot.optJSONArray("ads");
                for (int j = 0; ads != null && j < ads.length(); j++) {
                    JSONObject ad = ads.optJSONObject(j);
                    JSONObject creative = ad == null ? null : ad.optJSONObject("creativeObject");
                    if (creative == null) {
                        continue;
                    }
                    Map<String, String> item = creativeItem(creative, "image".equals(creative.optString("renderType"))
                            ? creative.optString("portraitUrl") : creative.optString("dynamicUrl"), slot);
                    bundle.adCreatives.add(item);
                    ContentValues values = new ContentValues();
                    values.put("startTime", item.get("startTime"));
                    values.put("creativeUrl", item.get("url"));
                    values.put("downloadState", 0);
                    items.add(values);
                }
            }
            statisticsMonitor.insertBootScreenItems(mixer.optString("requestId"), items, true);
        } catch (Exception e) {
            Logger.e("getBootScreenBundleByServerResponse(): ", e);
        }
        return bundle;
    }

    private static Map<String, String> creativeItem(JSONObject creative, String url, JSONObject slot) {
        Map<String, String> item = new HashMap<>();
        item.put("url", url);
        item.put("renderType", creative.optString("renderType"));
        item.put("imageUrl", creative.optString("imageUrl"));
        item.put("addDelivery", String.valueOf(creative.optBoolean("addDelivery")));
        item.put("startTime", String.valueOf(slot.optLong("orderItemStartTime")));
        item.put("endTime", String.valueOf(slot.optLong("orderItemEndTime")));
        return item;
    }

    /**
     * The creatives of the giant screen ads of the given result.
     */
    public BootScreenBundle getGiantScreenCreatives(int resultId) {
        BootScreenBundle bundle = new BootScreenBundle();
        AdsScheduleBundle schedule = results.get(resultId);
        if (schedule == null) {
            return bundle;
        }
        for (SlotInfo slot : schedule.getSlotInfoList()) {
            for (AdInfo adInfo : slot.getPlayableAds()) {
                JSONObject creative = new JSONObject(adInfo.getCreativeObject());
                JSONObject times = new JSONObject();
                try {
                    times.put("orderItemStartTime", slot.getStartTime());
                    times.put("orderItemEndTime", slot.getEndTime());
                } catch (Exception e) {
                    Logger.e("getGiantScreenCreatives(): ", e);
                }
                bundle.adCreatives.add(creativeItem(creative, "image".equals(creative.optString("renderType"))
                        ? creative.optString("imageUrl") : creative.optString("gTvUrl"), times));
            }
        }
        return bundle;
    }

    public void onCreativeDownloadFinished(String url, String path, boolean success) {
        String startTime = storageManager.getBootScreenItem(url).getAsString("startTime");
        if (startTime != null) {
            statisticsMonitor.updateBootScreenItem(startTime, url, success ? 2 : 3);
        }
    }

    public void notifyBootScreenRelativeScene(int scene) {
        statisticsMonitor.manipulateBootScreenRelativeScene(scene, null, new CupidContext(), null);
    }

    public void sendBootScreenPingback(int resultId, int serverStatus, int deliverType, String mixerResponse,
            CupidContext cupidContext, Map<String, String> extendInfo) {
        AdInfo first = null;
        AdsScheduleBundle bundle = results.get(resultId);
        if (bundle != null && !bundle.getSlotInfoList().isEmpty() && !bundle.getSlotInfoList().get(0).isPlayableAdsEmpty()) {
            first = bundle.getSlotInfoList().get(0).getPlayableAds().get(0);
        }
        statisticsMonitor.generateBsfPingback(deliverType, serverStatus, deliverType, first, cupidContext, extendInfo);
    }

    public void onRequestMobileServerFailed() {
        statisticsMonitor.onWithNoAdServerData(new CupidContext());
    }

    public void onAdStarted(int adId) {
        onAdEvent(adId, AdEvent.AD_EVENT_START, null);
    }

    public void onAdClicked(int adId) {
        onAdEvent(adId, AdEvent.AD_EVENT_CLICK, null);
    }

    public void onAdEvent(int adId, AdEvent event, Map<String, ?> properties) {
        Map<String, String> info = copyOf(properties);
        info.put("event", event.name());
        pingbackController.addStatisticsPingback("ad", findAd(adId), contextOf(adId), info);
    }

    public void onAdError(int adId, int errorCode, Map<String, ?> properties) {
        Map<String, String> info = copyOf(properties);
        info.put("errorCode", String.valueOf(errorCode));
        pingbackController.addStatisticsPingback("adError", findAd(adId), contextOf(adId), info);
    }

    /** The callers' event properties (string or object values) as the pingback's string map. */
    private static Map<String, String> copyOf(Map<String, ?> properties) {
        Map<String, String> info = new HashMap<>();
        if (properties != null) {
            for (Map.Entry<String, ?> entry : properties.entrySet()) {
                info.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return info;
    }

    public void updateAdProgress(int adId, int progress) {
        Map<String, String> info = new HashMap<>();
        info.put("progress", String.valueOf(progress));
        pingbackController.addStatisticsPingback("progress", findAd(adId), contextOf(adId), info);
    }

    /**
     * Sends the pending pingbacks on a background thread.
     */
    public void sendAdPingBacks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                pingbackController.sendPingbacks();
            }
        }, "cupid-pingback").start();
    }

    public void flushCupidPingback() {
        sendAdPingBacks();
    }
}
