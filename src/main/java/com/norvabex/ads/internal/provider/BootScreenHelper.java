/*
 * Settles the boot-screen ad scene for one app launch and reports it through AdsClient.
 * getRealTimeData reads the brief cache from shared preferences first. If that cache gives nothing
 * usable, it falls back to the cached mixer response. It then either hands a QS/QX pair back to
 * its caller or settles the scene at once through handleAdDataByScene. responseCallback receives
 * the answer to the follow-up request and also ends in handleAdDataByScene. The fields
 * serverStatus, mixerResponse, mixerJsonObj and adsScheduleBundle carry state between these steps,
 * so getRealTimeData has to run before responseCallback.
 */
package com.norvabex.ads.internal.provider;

import android.util.Pair;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.IAdsDataCallback;
import com.norvabex.ads.internal.common.CupidContext;
import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.model.AdsScheduleBundle;
import com.norvabex.ads.internal.model.SlotInfo;
import com.norvabex.ads.internal.net.CupidHttpRequest;
import com.norvabex.ads.internal.persist.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the HTTP callback so that responseCallback can finish the scene; it reads the
 * serverStatus left by getRealTimeData to tell which kind of request answered.
 */
public class BootScreenHelper implements CupidHttpRequest.IHttpCallback {

    /**
     * Keys inside the brief cached JSON; st and et of each order entry are compared against the
     * current time in seconds.
     */
    public static final String START_TIME = "st";
    public static final String END_TIME = "et";
    public static final String ORDER_TYPE = "ot";
    public static final String BAIAI_OPEN = "bon";
    public static final String BRIEF_ORDER_DATA = "bd";
    /**
     * The brief cache counts as valid only when this field equals BRIEF_DATA_VALID (0); a missing
     * field defaults to 1 and is treated as a server error.
     */
    public static final String DATA_STATUS = "status";
    public static final String ORDER_DATA = "data";
    // server status
    public static final int TYPE_PARSE_ERROR = 1;
    public static final int TYPE_NO_AD = 2;
    public static final int TYPE_EMPTY = 3;
    public static final int TYPE_QS = 4;
    public static final int TYPE_QX = 5;
    public static final int TYPE_BAIAI_ERROR = 8;
    public static final int TYPE_BAIAI_TIMEOUT = 9;
    public static final int TYPE_NOT_BAIAI = 10;
    /**
     * Set by responseCallback when the follow-up check answers "true" and the mixer JSON parses.
     */
    public static final int TYPE_IS_BAIAI = 11;
    public static final int TYPE_REALTIME_ERROR = 12;
    public static final int TYPE_REALTIME_TIMEOUT = 13;
    public static final int TYPE_NO_REALTIME_AD = 14;
    public static final int TYPE_REALTIME_PARSE_ERROR = 15;
    public static final int TYPE_REALTIME_EMPTY = 16;
    public static final int TYPE_REALTIME_AD = 17;

    // load mixer status
    public static final int TYPE_MIXER_ERROR = 18;
    public static final int TYPE_MIXER_TIMEOUT = 19;
    public static final int TYPE_HAS_AD = 20;
    public static final int TYPE_PRELOAD_AD = 21;
    
    
    // server status
    public static final int TYPE_SHOW_QS = 7; // jump to mixer
    // preload status
    public static final int TYPE_MIXER_EMPTY = 0; // empty mixer response
    // status value of valid brief data
    private static final int BRIEF_DATA_VALID = 0;
    /**
     * Serves both as the "no result id" marker and as the "callback already sent" return of
     * callBackAppResultId.
     */
    private static final int INVALID_RESULT_ID = -1;
    private AdsClient adsClient;
    private IAdsDataCallback adsDataCallback;
    /**
     * Starts at 0, the same value as TYPE_MIXER_EMPTY; each step overwrites it, and its final
     * value is reported as the scene in the pingback.
     */
    private int serverStatus = 0;
    private AdsScheduleBundle adsScheduleBundle = null;
    /**
     * Raw mixer response string, filled from preferences in getBriefBootScreen or from the
     * response file in getCurRealtimeInfo, and sent unchanged with the pingback.
     */
    private String mixerResponse = null;
    private JSONObject mixerJsonObj = null;
    /**
     * The same context instance is passed to every syncResult and pingback made by this helper.
     */
    private CupidContext cupidContext = new CupidContext();

    BootScreenHelper(IAdsDataCallback adsDataCallback, AdsClient adsClient) {
        this.adsClient = adsClient;
        this.adsDataCallback = adsDataCallback;
        cupidContext.setPlayerId(CupidUtils.getPlayerId());
        cupidContext.setFirstOpen(true);
    }

    /**
     * without a boot screen timeout, pass resultId to the app and return INVALID_RESULT_ID,
     * otherwise return the timeout
     */
    private int callBackAppResultId(int resultId) {
        // When the configured timeout is zero or less and adsClient is set, the app gets the
        // result id now and -1 is returned; for example, timeout 0 with resultId 42 sends 42 and
        // returns -1, while timeout 3000 sends nothing and returns 3000.
        int requestDuration = CupidUtils.getBootscreenTimeout();
        if (requestDuration <= 0 && adsClient != null) {
            Logger.d("callBackAppResultId(): AdsClient: " + adsClient.hashCode() + ", resultId: " + resultId);
            adsDataCallback.callbackResultId(resultId);
            return INVALID_RESULT_ID;
        }
        return requestDuration;
    }

    /**
     * get brief data from sp.
     * if brief data is valid, get type & data From brief response
     */
    private Pair<Integer, String> getBriefBootScreen() {
        try {
            // Both keys are read in one call; mixer_response is kept in the field as a side effect
            // so that the mixer fallback and the pingback can use it.
            List<String> keys = new ArrayList<>();
            keys.add("mixer_response");
            keys.add("bbsd");
            Map<String, String> value = SharedPreferenceManager.getInstance().getDataMapByKey(keys);
            mixerResponse = value.get("mixer_response");
            String resStr = value.get("bbsd");
            Logger.d("getBriefBootScreen(): " + resStr);
            if (!CupidUtils.isValidStr(resStr)) {
                // no boot screen
                serverStatus = TYPE_MIXER_EMPTY;
                return null;
            }
            // Malformed JSON throws and lands in the catch, giving TYPE_PARSE_ERROR and null.
            JSONObject res = new JSONObject(resStr);
            int status = res.optInt(DATA_STATUS, 1);

            // has boot screen file cache
            if (BRIEF_DATA_VALID != status) {
                // invalid status, server error
                serverStatus = TYPE_PARSE_ERROR;
                return null;
            }

            // is baiai open
            boolean isBaiaiOpen = res.optBoolean(BAIAI_OPEN, true);
            JSONArray array = res.optJSONArray(ORDER_DATA);
            // No order array yields TYPE_NO_AD, which makes getRealTimeData fall back to the mixer
            // response.
            if (null == array) {
                // active real time
                serverStatus = TYPE_NO_AD;
                return new Pair<Integer, String>(TYPE_NO_AD, "");
            }

            // check data match the time
            long currTime = (new Date().getTime()) / 1000;
            for (int i = 0, l = array.length(); i < l; ++i) {
                JSONObject itemData = array.getJSONObject(i);
                long startTime = itemData.optLong(START_TIME);
                long endTime = itemData.optLong(END_TIME);
                // The window includes its start and excludes its end; with st 100 and et 200, a
                // current time of 200 does not match. The first matching entry wins.
                if (startTime <= currTime && endTime > currTime) {
                    String briefData = itemData.optString(BRIEF_ORDER_DATA);
                    int type = itemData.optInt(ORDER_TYPE);
                    // Only type 4 is remapped, to 7, and only when bon is false; any other ot
                    // value is returned as is.
                    if (TYPE_QS == type) {
                        // when baiai is closed, jump to mixer
                        if (!isBaiaiOpen) {
                            type = TYPE_SHOW_QS;
                        }
                    }
                    serverStatus = type;
                    return new Pair<Integer, String>(type, briefData);
                }
            }
            // have not effective data, active real time
            serverStatus = TYPE_NO_AD;
            return new Pair<Integer, String>(TYPE_NO_AD, "");
        } catch (Exception e) {
            serverStatus = TYPE_PARSE_ERROR;
            return null;
        }
    }

    /**
     * get data form bootScreenResponse file.
     * @return type(TYPE_EMPTY/TYPE_NO_AD/TYPE_QS/TYPE_QX/TYPE_SHOW_QS) and boi information after QX, or null
     */
    private Pair<Integer, String> getCurRealtimeInfo() {
        // get bootScreenResponse from sp or file
        if (CupidUtils.isValidStr(mixerResponse) ||
                CupidUtils.isValidStr(mixerResponse = CupidAdsProvider.getInstance().getMixerResponseByFile("cupidBootScreenResponse"))) {
            // The condition reuses the preference copy when present; otherwise it reads the file
            // and assigns the result to mixerResponse, so later steps see it too.
            try {
                // Keeping the parsed object lets changeMixerStr2JsonObject return 1 later without
                // parsing again.
                mixerJsonObj = new JSONObject(mixerResponse);
                JSONObject cfgObj = mixerJsonObj.optJSONObject("interstitialConfig");
                // Defaults to true when interstitialConfig is missing or lacks the key.
                boolean firstCheckOpen = true;
                if (null != cfgObj) {
                    // default = true
                    firstCheckOpen = cfgObj.optBoolean("firstCheckOpen", true);
                }
                // get slots
                JSONArray orderItems = mixerJsonObj.optJSONArray("adSlots");
                long currTime = (new Date().getTime()) / 1000;
                if (null == orderItems) {
                    serverStatus = TYPE_NO_AD;
                    return new Pair<Integer, String>(TYPE_NO_AD, "");
                } else {
                    // Null entries are skipped, and only the first slot whose window covers the
                    // current time is examined; every matching branch below returns.
                    for (int i = 0, l = orderItems.length(); i < l; ++i) {
                        JSONObject eachOne = orderItems.optJSONObject(i);
                        if (eachOne != null) {
                            // optLong yields 0 for a missing field, so a slot with neither time
                            // can never match, because an end of 0 is not after now.
                            Long startTime = eachOne.optLong("orderItemStartTime");
                            Long endTime = eachOne.optLong("orderItemEndTime");
                            if (startTime <= currTime && endTime > currTime) {
                                JSONArray ads = eachOne.optJSONArray("ads");
                                // A slot without ads is TYPE_EMPTY if it carries emptyTracking,
                                // otherwise TYPE_NO_AD.
                                if (ads == null) {
                                    if (eachOne.optJSONObject("emptyTracking") != null) {
                                        serverStatus = TYPE_EMPTY;
                                        return new Pair<Integer, String>(TYPE_EMPTY, "");
                                    } else {
                                        // active real time
                                        serverStatus = TYPE_NO_AD;
                                        return new Pair<Integer, String>(TYPE_NO_AD, "");
                                    }
                                }
                                // check order item type
                                int type = -1;
                                StringBuilder boiParam = new StringBuilder();
                                for (int j = 0, len = ads.length(); j < len; ++j) {
                                    JSONObject advertiseObj = ads.optJSONObject(j);
                                    if (advertiseObj != null) {
                                        int orderItemType = advertiseObj.optInt("orderItemType");
                                        String orderId = advertiseObj.optString("orderItemId");
                                        // Any ad whose order item type is not 2 makes the whole
                                        // slot QS and stops the scan; boi entries already appended
                                        // for earlier type 2 ads are dropped before the baiai URL.
                                        if (orderItemType != 2) {
                                            boiParam.setLength(0);
                                            // The slot start time, in seconds, is multiplied by
                                            // 1000 before it is formatted as a date.
                                            boiParam.append("http://t7z.ads.example/baiai?dt=")
                                                    .append(CupidUtils.simpleDateFormat(startTime * 1000, "yyyy-MM-dd"))
                                                    .append("&oi=").append(orderId);
                                            type = TYPE_QS;
                                            break;
                                        }
                                        // order item type 2
                                        String creativeId = advertiseObj.optString("creativeId");
                                        JSONObject creativeObj = advertiseObj.optJSONObject("creativeObject");
                                        if (creativeObj != null) {
                                            String renderType = creativeObj.optString("renderType");
                                            String mediaUrl = "";
                                            // Image creatives take portraitUrl; every other render
                                            // type takes dynamicUrl.
                                            if (renderType.equals("image")) {
                                                mediaUrl = creativeObj.optString("portraitUrl");
                                            } else {
                                                mediaUrl = creativeObj.optString("dynamicUrl");
                                            }
                                            String creativeName = CupidUtils.getFileNameByHttpUrl(mediaUrl);
                                            // Only the first four characters of the name are kept,
                                            // so "abcdef" becomes "abcd"; a null name stays null,
                                            // and StringBuilder appends it as "null".
                                            if (creativeName != null && creativeName.length() > 4) {
                                                creativeName = creativeName.substring(0, 4);
                                            }
                                            // format: ori:<orderId>,cra:<creativeId>,crn:<creativeName>;
                                            boiParam.append("ori").append(":").append(orderId).append(",")
                                                    .append("cra").append(":").append(creativeId).append(",")
                                                    .append("crn").append(":").append(creativeName).append(";");
                                        }
                                        type = TYPE_QX;
                                    }
                                }
                                // For QX, the collected entries are URL-encoded and prefixed with
                                // &boi=; for QS, the unencoded baiai URL built above is returned.
                                if (type == TYPE_QX) {
                                    String param =  "&boi=" + CupidUtils.URLEncode(boiParam.toString());
                                    serverStatus = TYPE_QX;
                                    return new Pair<Integer, String>(TYPE_QX, param);
                                } else if (firstCheckOpen){
                                    serverStatus = TYPE_QS;
                                    return new Pair<Integer, String>(TYPE_QS, boiParam.toString());
                                } else {
                                    // jump to mixer
                                    serverStatus = TYPE_SHOW_QS;
                                    return new Pair<Integer, String>(TYPE_SHOW_QS, "");
                                }
                            }
                        }
                    }
                    // have not effective data, active real time
                    serverStatus = TYPE_NO_AD;
                    return new Pair<Integer, String>(TYPE_NO_AD, "");
                }
            } catch (Exception e) {
                // Any parse failure yields null with TYPE_PARSE_ERROR.
                Logger.e(e.toString());
                // invalid status, server error
                serverStatus = TYPE_PARSE_ERROR;
                return null;
            }
        } else {
            // Neither preferences nor the file had a response, so getRealTimeData goes on to call
            // handleAdDataByScene(null).
            serverStatus = TYPE_MIXER_EMPTY;
            return null;
        }
    }

    /**
     * Uses two switches: the first decides whether parsing comes before or after the app callback,
     * and the second refines serverStatus from the timeout and the result id before the pingback.
     */
    private void handleAdDataByScene(JSONObject obj) {
        Logger.d("handleAdDataByScene(): serverStatus: " + serverStatus);
        int resultId = INVALID_RESULT_ID;
        int timeout = INVALID_RESULT_ID;
        switch(serverStatus) {
            case TYPE_EMPTY:
            case TYPE_NO_AD:
                // With a positive timeout nothing is parsed here, and resultId stays -1.
                timeout = callBackAppResultId(resultId);
                //callBackAppResultId() may call callbackResultId(resultId: -1) and return value timeout will be -1
                if (timeout <= 0) {
                   resultId = parseBootScreenData(obj);
                }
                break;
            case TYPE_SHOW_QS:
            case TYPE_IS_BAIAI:
            case TYPE_REALTIME_AD:
                // Parsing comes first so that the app receives the real result id rather than -1.
                resultId = parseBootScreenData(obj);
                timeout = callBackAppResultId(resultId);
                break;
            default:
                // Every other status passes -1 to the app when no timeout is set.
                timeout = callBackAppResultId(resultId);
                break;
        }
        // set type
        switch(serverStatus) {
            case TYPE_IS_BAIAI:
                // A failed parse has already switched serverStatus to TYPE_PARSE_ERROR, which
                // falls to the default case here; with timeout 3000, TYPE_IS_BAIAI becomes
                // TYPE_BAIAI_TIMEOUT.
                serverStatus = timeout > 0 ? TYPE_BAIAI_TIMEOUT : (resultId == INVALID_RESULT_ID ? TYPE_NOT_BAIAI : serverStatus);
                break;
            case TYPE_REALTIME_AD:
                serverStatus = timeout > 0 ? TYPE_REALTIME_TIMEOUT : (resultId == INVALID_RESULT_ID ? TYPE_REALTIME_PARSE_ERROR : serverStatus);
                break;
            case TYPE_SHOW_QS:
            case TYPE_EMPTY:
            case TYPE_NO_AD:
                // For example, TYPE_NO_AD with timeout 2000 is reported as TYPE_BAIAI_TIMEOUT, and
                // with timeout 0 and a null object as TYPE_PARSE_ERROR.
                serverStatus = timeout > 0 ? TYPE_BAIAI_TIMEOUT : (resultId == INVALID_RESULT_ID ? TYPE_PARSE_ERROR : serverStatus);
                break;
            default:
                break;
        }
        // server error, resultId == INVALID_RESULT_ID
        if (resultId == INVALID_RESULT_ID) {
            resultId = CupidUtils.generateResultId();
            adsClient.syncResult(resultId, adsScheduleBundle, cupidContext);
        }
        // Every call ends with one pingback carrying the refined status.
        sendBootScreenPingback(resultId, serverStatus, timeout);
    }

    private int parseBootScreenData(final JSONObject obj) {
        // A null object returns -1 without touching serverStatus.
        if (null == obj) {
            return INVALID_RESULT_ID;
        }
        try {
            int resultId = CupidUtils.generateResultId();
            // The bundle is stored before syncResult, so it stays set even if syncResult throws.
            adsScheduleBundle = new AdsScheduleBundle(resultId, obj, cupidContext);
            adsClient.syncResult(resultId, adsScheduleBundle, cupidContext);
            Logger.d("parseBootScreenData(): " + adsScheduleBundle.getReqUrl());
            return resultId;
        } catch (Exception e) {
            // A failure here overrides serverStatus, which changes the path taken by the second
            // switch in handleAdDataByScene.
            serverStatus = TYPE_PARSE_ERROR;
            Logger.e("parseBootScreenData(): " + e.toString());
        }
        return INVALID_RESULT_ID;
    }

    private void sendBootScreenPingback(int resultId, int serverStatus, int timeout) {
        Logger.d("sendBootScreenPingback(): " + resultId + ", scene:" + serverStatus + ", , timeout:" + timeout);
        // Checks the field, not the parameter; the two are equal when called from
        // handleAdDataByScene.
        if (this.serverStatus == TYPE_REALTIME_AD) {
            boolean isRealtimeAdEmpty = true;
            if (adsScheduleBundle != null) {
                for (SlotInfo info : adsScheduleBundle.getSlotInfoList()) {
                    if (!info.isPlayableAdsEmpty()) {
                        isRealtimeAdEmpty = false;
                        break;
                    }
                }
            }
            // Reached when the bundle is null or no slot has playable ads; both the reported scene
            // and the field become TYPE_NO_REALTIME_AD.
            if (isRealtimeAdEmpty) {
                serverStatus = TYPE_NO_REALTIME_AD;
                this.serverStatus = TYPE_NO_REALTIME_AD;
                Logger.d("sendBootScreenPingback(): no real time ad.");
            }
        }
        long reqTime = SharedPreferenceManager.getInstance().getReqServerTime();
        Map<String, String> extendInfo = new HashMap<>();
        extendInfo.put("req_server_time", String.valueOf(reqTime));
        // The duration is attached only when a positive timeout kept the app callback from being
        // sent.
        if (timeout > 0) {
            extendInfo.put("requestDuration", String.valueOf(timeout));
        }
        adsClient.sendBootScreenPingback(resultId, serverStatus, 1, mixerResponse, cupidContext, extendInfo);
    }

    /**
     * convert string to json
     */
    private int setMixerJsonObject(String mixer) {
        // Always replaces mixerJsonObj, clearing it to null on bad input, and returns 1 for
        // success and 0 for failure.
        synchronized (this) {
            try {
                mixerJsonObj = new JSONObject(mixer);
                return 1;
            } catch (JSONException e) {
                mixerJsonObj = null;
                return 0;
            }
        }
    }

    /**
     * convert mixer response to json if mixerJson is null
     */
    public int changeMixerStr2JsonObject() {
        // Fast path without the lock; the check is repeated inside the lock so the object is built
        // at most once.
        if (mixerJsonObj != null) {
            return 1;
        }
        synchronized (this) {
            try {
                if (mixerJsonObj == null) {
                    mixerJsonObj = new JSONObject(mixerResponse);
                }
                return 1;
            } catch (JSONException e) {
                // A failed parse leaves mixerJsonObj null and returns 0.
                return 0;
            }
        }
    }

    public Pair<Integer, String> getRealTimeData() {
        // The brief cache is tried first; a null result or TYPE_NO_AD sends the lookup to the
        // mixer response.
        Pair<Integer, String> realtimeInfo = getBriefBootScreen();
        if (realtimeInfo == null || realtimeInfo.first == TYPE_NO_AD) {
            // get data form bootScreenResponse file
            realtimeInfo = getCurRealtimeInfo();
        }
        Logger.d("getRealTimeData(): " + (realtimeInfo != null ? realtimeInfo.second : "null"));
        // No pingback is sent for QS or QX; responseCallback, keyed on serverStatus, finishes the
        // scene once the follow-up request answers.
        if (realtimeInfo != null && (realtimeInfo.first == TYPE_QS
                || realtimeInfo.first == TYPE_QX)) {
            return realtimeInfo;
        }
        if (realtimeInfo != null && (realtimeInfo.first == TYPE_SHOW_QS
                || realtimeInfo.first == TYPE_EMPTY || realtimeInfo.first == TYPE_NO_AD)) {
            // These scenes are settled now with the parsed mixer object; if it cannot be parsed,
            // the scene is reported as TYPE_PARSE_ERROR with no object.
            if (changeMixerStr2JsonObject() == 1) {
                handleAdDataByScene(mixerJsonObj);
            } else {
                serverStatus = TYPE_PARSE_ERROR;
                handleAdDataByScene(null);
            }
            return null;
        }
        // Null results and any other brief type reach here and are reported with the current
        // serverStatus.
        handleAdDataByScene(null);
        return null;
    }

    @Override
    public void responseCallback(final Map<String, Object> map, int statusInfo) {
        Logger.d("responseCallback(): statusInfo: " + statusInfo + ", " + map.toString());
        // statusInfo: 0 success, 1 timeout, other error
        if (serverStatus == TYPE_QS) {
            if (statusInfo == 0) {
                // Only a body reading "true", ignoring case and surrounding spaces, counts; a
                // missing body becomes the string "null" and is false.
                boolean result = "true".equalsIgnoreCase(String.valueOf(map.get("responseData")).trim());
                if (result && changeMixerStr2JsonObject() == 1) {
                    serverStatus = TYPE_IS_BAIAI;
                    handleAdDataByScene(mixerJsonObj);
                    return;
                } else {
                    // baiai is closed
                    serverStatus = TYPE_NOT_BAIAI;
                }
            } else if (statusInfo == 1) {
                serverStatus = TYPE_BAIAI_TIMEOUT;
            } else {
                serverStatus = TYPE_BAIAI_ERROR;
            }
        } else {
            if (statusInfo == 0) {
                // The realtime body has to parse as JSON; on success it replaces mixerJsonObj.
                if (setMixerJsonObject(String.valueOf(map.get("responseData"))) == 1) {
                    serverStatus = TYPE_REALTIME_AD;
                    handleAdDataByScene(mixerJsonObj);
                    return;
                } else {
                    // invalid response
                    serverStatus = TYPE_NO_REALTIME_AD;
                }
            } else if (statusInfo == 1) {
                serverStatus = TYPE_REALTIME_TIMEOUT;
            } else {
                serverStatus = TYPE_REALTIME_ERROR;
            }
        }
        // Every failure branch above arrives here with its status already set, and so takes the
        // default path of handleAdDataByScene.
        handleAdDataByScene(null);
    }
}
