/*
 * Handles the boot-screen ad in two phases. getRealTimeData builds a preload summary from a
 * time-windowed brief list or, failing that, from the cached mixer response. responseCallback
 * later takes the network result, sets a scene status and, when no network data arrived, falls
 * back to the provider's mixer response. It then parses the schedule, reports the result id to the
 * app and sends a timed pingback. parsePreloadTime is set by getRealTimeData and read in
 * responseCallback; mixerResponse loaded during the preload phase is reused by the fallback.
 */
package com.norvabex.ads.internal.provider;

import android.os.Process;
import android.util.Pair;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.IAdsDataCallback;
import com.norvabex.ads.internal.common.CupidContext;
import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.model.AdInfo;
import com.norvabex.ads.internal.model.AdsScheduleBundle;
import com.norvabex.ads.internal.model.SlotInfo;
import com.norvabex.ads.internal.net.CupidHttpRequest;
import com.norvabex.ads.internal.persist.SharedPreferenceManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GtvBootScreenHelper implements CupidHttpRequest.IHttpCallback {

    private AdsClient adsClient = null;
    private IAdsDataCallback adsDataCallback = null;

    private AdsScheduleBundle adsScheduleBundle = null;
    private String mixerResponse = null;
    private String briefMixerResponse = null;
    private CupidContext cupidContext = new CupidContext();
    /**
     * Stays -1 until a parse succeeds; handleAdDataByScene replaces -1 with a fresh id before the
     * pingback.
     */
    private int resultId = INVALID_RESULT_ID;

    /**
     * Scene code sent in the pingback: 17 when network data arrived, 13 or 12 for other network
     * statuses, 21 for the local fallback, and 0 when that fallback finds nothing. Parsing and
     * pingback steps refine it further.
     */
    private int serverStatus = 0;
    /**
     * Filled from CupidUtils in handleAdDataByScene; a positive value overrides both the status
     * and the reported duration.
     */
    private int timeout = INVALID_RESULT_ID;
    private long currentReqTime;
    private long parsePreloadTime;
    private JSONObject mixerJsonObj = null;
    /**
     * The brief JSON "status" must equal this; a missing status defaults to 1 and is rejected.
     */
    private static final int BRIEF_DATA_VALID = 0;
    private static final int INVALID_RESULT_ID = -1;

    /**
     * preloadTime is the reference point for the duration reported in the pingback. Resetting the
     * shared boot-screen timeout to -1 means only a value set after construction can trigger the
     * timeout override.
     */
    GtvBootScreenHelper(IAdsDataCallback callback, AdsClient client, long preloadTime) {
        this.adsClient = client;
        this.adsDataCallback = callback;
        cupidContext.setPlayerId(CupidUtils.getPlayerId());
        cupidContext.setFirstOpen(true);
        currentReqTime = preloadTime;
        parsePreloadTime = 0;
        CupidUtils.setBootscreenTimeout(INVALID_RESULT_ID);
    }

    /**
     * 根据时间获取打桩的开屏数据.
     *
     * @return the order type and brief data valid at the current time, or null
     */
    private Pair<Integer, String> getBriefBootScreen() {
        // Returns null when there is no brief data, when its status is not valid, or on any
        // exception, and getRealTimeData then tries the mixer response. It returns (2, "") when
        // there is no data array or no window covers the current time. Otherwise it returns the
        // first entry whose window [st, et) in seconds contains now: with st=100 and et=200,
        // now=100 matches and now=200 does not.
        long startTime = new Date().getTime();
        try {
            if (SharedPreferenceManager.getInstance().getDataByKey("read_sp_first").equals("1")) {
                briefMixerResponse = SharedPreferenceManager.getInstance().getDataByKey(
                        "bbsd");
            }
            if (!CupidUtils.isValidStr(briefMixerResponse)) {
                briefMixerResponse = CupidAdsProvider.getInstance().getMixerResponseByFile(
                        "cupidBootScreenBrief");
            }
            long middleTime = new Date().getTime();
            Logger.d("getBriefBootScreen(): get mixer [brief cost]: " + (middleTime - startTime));
            Logger.d("getBriefBootScreen(): " + briefMixerResponse);
            if (!CupidUtils.isValidStr(briefMixerResponse)) {
                return null;
            }
            JSONObject jsonAll = new JSONObject(briefMixerResponse);
            if (jsonAll.optInt("status", 1) != BRIEF_DATA_VALID) {
                return null;
            }
            JSONArray jsonArray = jsonAll.optJSONArray("data");
            if (jsonArray == null) {
                // Returning a pair rather than null stops getRealTimeData from consulting the
                // mixer response.
                return new Pair<>(2, ""); // No ad data in the time period.
            }
            long curDataTimeStamp = new Date().getTime() / 1000;
            int slotCount = jsonArray.length();
            long startTimeStamp = 0;
            long endTimeStamp = 0; // 时间戳位单位秒(10位).
            for (int i = 0; i < slotCount; i++) {
                JSONObject tempSlot = jsonArray.getJSONObject(i);
                startTimeStamp = tempSlot.optLong("st");
                endTimeStamp = tempSlot.optLong("et");
                if (startTimeStamp <= curDataTimeStamp && endTimeStamp > curDataTimeStamp) {
                    String briefStr = tempSlot.optString("bd"); // brief data.
                    int orderType = tempSlot.optInt("ot"); //order type.
                    long endTime = new Date().getTime();
                    Logger.d(
                            "getBriefBootScreen(): parse [brief cost]: " + (endTime - middleTime)
                                    + "; total [brief cost]: " + (endTime - startTime));
                    return new Pair<>(orderType, briefStr);
                }
            }
            long endTime = new Date().getTime();
            Logger.d(
                    "getBriefBootScreen(): parse [brief cost]: " + (endTime - middleTime)
                            + "; total [brief cost]: " + (endTime - startTime));
            return new Pair<>(2, ""); // No ad data.
        } catch (Exception e) {
            return null; //Code error return null.
        }
    }

    /**
     * 获取打桩的开屏数据.
     *
     * @return order type 5 with the encoded comparison fields of the current ads, or null
     */
    private Pair<Integer, String> getCurRealtimeInfo() {
        // As side effects, this stores the response's requestId under "bsprid" and sbp.brt divided
        // by 1000 under "rsst", and keeps the parsed JSON in mixerJsonObj. It returns (5, "&boi="
        // plus the URL-encoded summary) for the first active slot that yields a non-empty summary.
        // It returns null when an active slot has no ads array, on an exception, or when no slot
        // qualifies.
        long startTime = new Date().getTime();
        if (!CupidUtils.isValidStr(mixerResponse)) {
            mixerResponse = CupidAdsProvider.getInstance().getMixerResponseByFile(
                    "cupidBootScreenResponse");
            if (!CupidUtils.isValidStr(mixerResponse)) {
                return null; // Get mixer response failed.
            }
        }

        long middleTime = new Date().getTime();
        Logger.d(
                "getCurRealtimeInfo(): get mixer [mixer response cost]: " + (middleTime
                        - startTime));
        try {
            mixerJsonObj = new JSONObject(mixerResponse);
            if (mixerJsonObj.has("requestId")) {
                String mixerReqId = mixerJsonObj.optString("requestId");
                SharedPreferenceManager.getInstance().saveDataByKey("bsprid", mixerReqId);
            }
            if (mixerJsonObj.has("sbp")) {
                JSONObject temp = mixerJsonObj.getJSONObject("sbp");
                // Integer division truncates, so brt 3500 is stored as "3".
                long timeout = temp.optLong("brt");
                SharedPreferenceManager.getInstance().saveDataByKey("rsst",
                        String.valueOf(timeout / 1000));
            }
            long curDataTimeStamp = new Date().getTime() / 1000;
            JSONArray adSlots = mixerJsonObj.optJSONArray("adSlots");
            if (adSlots == null) {
                return null; // No ad data.
            }
            int slotCount = adSlots.length();
            Long startTimeStamp;
            Long endTimeStamp; // 时间戳位单位秒(10位).
            for (int i = 0; i < slotCount; i++) {
                JSONObject tempSlot = adSlots.optJSONObject(i);
                if (tempSlot != null) {
                    // optLong gives 0 for a missing key, so a slot without an end time never
                    // passes the end check and is skipped.
                    startTimeStamp = tempSlot.optLong("orderItemStartTime");
                    endTimeStamp = tempSlot.optLong("orderItemEndTime");
                    if (startTimeStamp <= curDataTimeStamp && endTimeStamp > curDataTimeStamp) {
                        JSONArray adsInfoObj = tempSlot.optJSONArray("ads");
                        if (adsInfoObj == null) {
                            return null; // No ad data.
                        }
                        int adsLength = adsInfoObj.length();
                        // Each ad with a creative object contributes
                        // "ori:<orderItemId>,cra:<creativeId>,crn:<name>;"; ads without one add
                        // nothing.
                        StringBuilder compareStr = new StringBuilder();
                        for (int ad = 0; ad < adsLength; ++ad) {
                            JSONObject adObj = adsInfoObj.optJSONObject(ad);
                            if (adObj != null) {
                                String orderId = adObj.optString("orderItemId");
                                String creaId = adObj.optString("creativeId");
                                String creaName = "";
                                JSONObject creativeInfo = adObj.optJSONObject("creativeObject");
                                if (creativeInfo != null) {
                                    String imgUrl;
                                    String rendType = creativeInfo.optString("renderType");
                                    if (rendType.equals("image")) {
                                        imgUrl = creativeInfo.optString("portraitUrl");
                                    } else {
                                        imgUrl = creativeInfo.optString("dynamicUrl");
                                    }
                                    creaName = CupidUtils.getFileNameByHttpUrl(imgUrl);
                                    // Only the first four characters of the name are kept, so
                                    // "abcdef" becomes "abcd".
                                    if (creaName != null && creaName.length() > 4) {
                                        creaName = creaName.substring(0, 4);
                                    }
                                    compareStr.append("ori:").append(orderId).append(",cra:").append(
                                            creaId).append(",crn:").append(creaName).append(";");
                                }
                            }
                        }

                        long endTime = new Date().getTime();
                        Logger.d("getCurRealtimeInfo(): parse [mixer response cost]: "
                                + (endTime - middleTime));
                        // An empty summary means no ad in the slot had a creative object, and the
                        // loop moves on to later active slots.
                        if (CupidUtils.isValidStr(compareStr.toString())) {
                            String allData = "&boi"
                                    + "=" + CupidUtils.URLEncode(compareStr.toString());
                            long encodeEndTime = new Date().getTime();
                            Logger.d(
                                    "getCurRealtimeInfo(): url encode [mixer response cost]: "
                                            + (encodeEndTime - endTime));
                            Logger.d("getCurRealtimeInfo(): total [mixer response cost]: "
                                    + (encodeEndTime - startTime));
                            return new Pair<>(5, allData); //There is ad data in the time period.
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
            return null; //Code error return null.
        }
        return null;
    }

    /**
     * Any scene other than 17 means no network data arrived. It switches to the local fallback
     * (21), takes the provider's mixer response unless one is already cached, and marks the
     * context as local. The app is called back with the current resultId, which is -1 if parsing
     * failed, before any substitute id is generated, so only the pingback gets that substitute.
     */
    private void handleAdDataByScene(long time) {
        if (17 != serverStatus) {
            serverStatus = 21;
            if (!CupidUtils.isValidStr(mixerResponse)) {
                mixerResponse = CupidAdsProvider.getInstance().getMixerResponse();
            }
            cupidContext.setLocalData(true);
        }
        if (CupidUtils.isValidStr(mixerResponse)) {
            parseBootScreenData();
        } else if (21 == serverStatus) {
            serverStatus = 0;
        }
        long responseDuration = 0;
        if (adsDataCallback != null) {
            long value = new Date().getTime();
            adsDataCallback.callbackResultId(resultId);
            // The measured duration runs from the request reference time passed to the
            // constructor, not from the start of parsing.
            responseDuration = value - currentReqTime;
            Logger.d("responseCallbackByGtv(): [BootScreenPerform] parse cost: " + (value
                    - time));
            Logger.d(
                    "callBackAppResultId(): AdsClient: " + adsClient.hashCode() + ", resultId: "
                            + resultId);
        }

        timeout = CupidUtils.getBootscreenTimeout();
        // Example: a timeout of 3 forces scene 13 and a duration of 3000, replacing the measured
        // values even when data was parsed; the 1000L keeps the multiplication in long.
        if (timeout > 0) { //If has mixer timeout limit.
            serverStatus = 13;
            responseDuration = timeout * 1000L;
        }

        // handle pingback
        if (resultId == INVALID_RESULT_ID) {
            // The fresh id is synced, possibly with a null bundle, so the pingback always carries
            // a valid id even though the app already received -1.
            resultId = CupidUtils.generateResultId();
            adsClient.syncResult(resultId, adsScheduleBundle, cupidContext);
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Logger.d("responseCallback(): " + mixerResponse);
        sendBootScreenPingback(resultId, responseDuration);
    }

    /**
     * The bundle is synced with the client right after construction. On failure the id and bundle
     * are cleared, so the pingback sees no bundle, and the scene becomes 15 if network data had
     * arrived or 1 otherwise.
     */
    private void parseBootScreenData() {
        try {
            resultId = CupidUtils.generateResultId();
            mixerJsonObj = new JSONObject(mixerResponse);
            adsScheduleBundle = new AdsScheduleBundle(resultId, mixerJsonObj, cupidContext);
            // send syn sdk result.
            adsClient.syncResult(resultId, adsScheduleBundle, cupidContext);
            Logger.d("parseBootScreenData(): " + adsScheduleBundle.getReqUrl());
        } catch (Exception e) {
            resultId = INVALID_RESULT_ID;
            if (serverStatus == 17) {
                serverStatus = 15;
            } else {
                serverStatus = 1;
            }
            adsScheduleBundle = null;
            Logger.e("parseBootScreenData(): " + e.toString());
        }
    }

    private void sendBootScreenPingback(int resultId, long responseDuration) {
        Logger.d(
                "sendBootScreenPingback(): " + resultId + ", scene:" + serverStatus
                        + ", request duration:" + responseDuration);
        int adId = INVALID_RESULT_ID;
        // Only scenes 17 and 21 are refined: with no bundle or no slots they become 14 or 2, and
        // with a first slot that has no playable ads they become 16 or 3. Other scenes, such as 13
        // or 15, pass through unchanged.
        if (adsScheduleBundle == null) {
            if (serverStatus == 17) {
                serverStatus = 14;
            } else if (serverStatus == 21) {
                serverStatus = 2;
            }
        } else {
            List<SlotInfo> slotInfoList = adsScheduleBundle.getSlotInfoList();
            if (slotInfoList.isEmpty()) {
                if (serverStatus == 17) {
                    serverStatus = 14;
                } else if (serverStatus == 21) {
                    serverStatus = 2;
                }
            } else {
                SlotInfo slot = slotInfoList.get(0);
                if (slot.isPlayableAdsEmpty()) {
                    if (serverStatus == 17) {
                        serverStatus = 16;
                    } else if (serverStatus == 21) {
                        serverStatus = 3;
                    }
                } else {
                    List<AdInfo> adInfoList = slot.getPlayableAds();
                    if (adInfoList.get(0) != null) {
                        adId = adInfoList.get(0).getAdId();
                    }
                }
            }
        }
        long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();

        Map<String, String> outsideMap = new HashMap<String, String>();
        // The reported duration is also saved under "rbsd" before the pingback is sent.
        SharedPreferenceManager.getInstance().saveDataByKey("rbsd", String.valueOf(responseDuration));
        outsideMap.put("req_server_time", String.valueOf(reqServerTime));
        outsideMap.put("requestDuration", String.valueOf(responseDuration));
        if (adId > -1) {
            outsideMap.put("adId", String.valueOf(adId));
        }
        adsClient.sendBootScreenPingback(resultId, serverStatus, 1,
                mixerResponse, cupidContext, outsideMap);
    }

    /**
     * The mixer response is consulted only when the brief lookup returns null, not when it returns
     * (2, ""). parsePreloadTime is set here and later used by responseCallback to measure network
     * time.
     */
    public Pair<Integer, String> getRealTimeData() {
        long startTime = new Date().getTime();
        Pair<Integer, String> result = getBriefBootScreen();
        if (result == null) {
            result = getCurRealtimeInfo();
        }

        if (result != null) {
            Logger.d("getRealTimeData(): " + result.first + ": " + result.second);
        }
        parsePreloadTime = new Date().getTime();
        Logger.d("getRealTimeData(): [BootScreenPerform] get preload pure cost: " + (parsePreloadTime - startTime));
        Logger.d("getRealTimeData(): [BootScreenPerform] get preload cost: " + (parsePreloadTime - currentReqTime));
        return result;
    }

    /**
     * Network time is measured from parsePreloadTime, which stays 0 if getRealTimeData was never
     * called. The callback timestamp is passed on as the start of parsing.
     */
    @Override
    public void responseCallback(Map<String, Object> stringMap, int status) {
        Logger.d("responseCallback(): statusInfo: " + status);
        long value = new Date().getTime();
        Logger.d("responseCallback(): [BootScreenPerform] net cost: " + (value - parsePreloadTime));
        if (status == 0) {
            mixerResponse = String.valueOf(stringMap.get("responseData"));
            serverStatus = 17;
        } else if (status == 1) {
            serverStatus = 13;
        } else {
            serverStatus = 12;
        }
        handleAdDataByScene(value);
    }
}
