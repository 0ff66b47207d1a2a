/*
 * Builds ad request URLs for boot-screen and giant (full-screen) ad slots, sends them through
 * CupidHttpRequest, and caches the server's "mixer" responses in memory, in SharedPreferences and
 * in private files. A single shared instance holds all state, and initialization must run first,
 * because URL building reads cupidGlobal and every file read or write needs the context. On the
 * pre-request path, requestAd(int) leads to handleHttpResponse, then parseMixerResponse and
 * saveMixerData, and may then trigger giantScreenPreRequest, whose reply goes through
 * parseGiantScreenMixerResponse to saveGiantMixerData. On the real-time path, requestAd with a
 * callback or requestGtvAd hands the reply to helper objects instead, after first letting them try
 * locally cached data. Fields such as mixerResponse, giantScreenBrief, readGiantByLocal,
 * reqTimeouts and mixerHostName are shared between these paths, and only some of the methods that
 * touch them are synchronized.
 */
package com.norvabex.ads.internal.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.IAdsDataCallback;
import com.norvabex.ads.constants.DeliverType;
import com.norvabex.ads.internal.common.CupidGlobal;
import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.net.CupidHttpRequest;
import com.norvabex.ads.internal.net.TrackingConstants;
import com.norvabex.ads.internal.persist.SharedPreferenceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class CupidAdsProvider.
 * <p/>
 * CUPID
 * <p/>
 * 请求服务类：请求复杂刊全屏、接口定义
 */
public class CupidAdsProvider {

    /**
     * Names passed to Context.openFileOutput and openFileInput; the raw response and the condensed
     * brief of each ad kind go to separate files, and each save overwrites the whole file.
     */
    public static final String bootScreenFileName = "cupidBootScreenResponse";
    public static final String giantScreenFileName = "cupidGiantScreenResponse";
    public static final String bootScreenBriefFile = "cupidBootScreenBrief";
    public static final String giantScreenBriefFile = "cupidGiantScreenBrief";

    /**
     * BAIAI_TIMEOUT is the request timeout for boot-screen real requests; GTV_BOOTSCREEN_TIMEOUT
     * is the real-time timeout fallback; ONE_DAY_TIME_SECOND turns start-time differences in
     * seconds into whole-day offsets for the fso parameter.
     */
    private static final int BAIAI_TIMEOUT = 1580;
    private static final int GTV_BOOTSCREEN_TIMEOUT = 800;
    private static final int ONE_DAY_TIME_SECOND = 24 * 60 * 60;
    /**
     * The instance.
     */
    private static CupidAdsProvider instance = new CupidAdsProvider();
    /**
     * The cupid global.
     */
    private CupidGlobal cupidGlobal;

    /**
     * The context.
     */
    private Context context;

    /**
     * mixerResponse holds the raw boot-screen response; mixerHostName, once taken from urlConfig
     * or preferences, takes the place of MIXER_DEFAULT_HOST.
     */
    private String mixerResponse, mixerHostName;
    /**
     * giantScreenMixer is the raw giant-screen response; giantScreenBrief is the condensed JSON
     * that hasGiantScreenByLocal scans.
     */
    private String giantScreenMixer, giantScreenBrief;
    /**
     * Values copied from the latest mixer response and written to preferences by saveMixerData.
     */
    private String ims, realtimeReqTimeout;
    /**
     * Cached per-attempt timeouts; once the list is non-empty it is returned as is, and
     * parseMixerReqTimeouts swaps it for a new list, with reqTimeoutsStr keeping its JSON text for
     * persistence.
     */
    private List<Integer> reqTimeouts;
    private String reqTimeoutsStr;
    /**
     * Status code for local giant-screen lookups; 0 lets real requests try cached data first,
     * hasGiantScreenByLocal sets 4, 5, 6 or 7 in its failure branches, and setReadGiantByLocal can
     * overwrite it from outside.
     */
    private int readGiantByLocal = 0;
    /**
     * Seconds value set through setCurrentTime and compared with slot start and end times in
     * updateLocalResponse.
     */
    private long currentTime = 0;
    /**
     * Starts empty, so updateLocalResponse does nothing until setLastImpressionOrderItemId has
     * been called; it is also sent as the oris parameter.
     */
    private String lastImpressionOrderItemId = "";
    /**
     * Loaded lazily by getAppConfig when no mixer response has set it yet.
     */
    private JSONObject appConfig = null;

    /**
     * Returned by getMixerHostName only when neither the field nor the "mixer_host" preference
     * holds a valid host.
     */
    private static final String MIXER_DEFAULT_HOST = TrackingConstants.MIXER_SERVER_URL;

    private static final String BAIAI_DEFAULT_HOST = TrackingConstants.BAIAI_SERVER_URL;

    /**
     * Instantiates a new cupid ads provider.
     */
    private CupidAdsProvider() {
    }

    /**
     * The helper's getRealTimeData returns a mode and a string; null ends the call. Mode 4 means
     * the string is already a complete URL, and mode 5 means it is a query suffix to append to a
     * generated real-time URL; any other mode sends nothing. The response goes to the helper as
     * callback in both cases.
     */
    private void bootScreenRealRequest(IAdsDataCallback callback, AdsClient adsClient) {
        BootScreenHelper bootScreenHelper = new BootScreenHelper(callback, adsClient);
        Pair<Integer, String> reqBaiaiUrlData = bootScreenHelper.getRealTimeData();
        if (reqBaiaiUrlData == null) {
            return;
        }

        Logger.d("bootScreenRealRequest(): ");
        String reqBaiaiUrl = "";
        // execute on the AsyncTask-based request returns at once, so changeMixerStr2JsonObject
        // runs on the calling thread while the request is still in flight.
        if (reqBaiaiUrlData.first == 4) {
            reqBaiaiUrl = reqBaiaiUrlData.second;
            CupidHttpRequest httpBaiaiRequest = new CupidHttpRequest(0,
                    BAIAI_TIMEOUT, bootScreenHelper, true);
            httpBaiaiRequest.execute(reqBaiaiUrl);
            bootScreenHelper.changeMixerStr2JsonObject();
        } else if (reqBaiaiUrlData.first == 5) {
            String mixerStr = reqBaiaiUrlData.second;
            // The suffix comes after the full generated query, e.g. "host?a=...&rm=1" followed by
            // the helper's string.
            reqBaiaiUrl = generateRequestUrl(1, true) + mixerStr;
            CupidHttpRequest httpBaiaiRequest = new CupidHttpRequest(0,
                    BAIAI_TIMEOUT, bootScreenHelper, true);
            httpBaiaiRequest.execute(reqBaiaiUrl);
        }
    }

    /**
     * 发送请求.</p>
     *
     * @param httpRequest
     * @param url
     */
    private void doCupidHttpRequest(CupidHttpRequest httpRequest, String url) {
        // A null request or an invalid URL means nothing is sent and no callback ever fires.
        if (httpRequest == null || !CupidUtils.isValidStr(url)) {
            return;
        }

        // From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread-pool
        // executor is used to let requests run side by side; older versions already run execute on
        // a pool.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            httpRequest.execute(url);
        } else {
            httpRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
    }

    /**
     * Most values are appended without encoding; only the values inside the try block are
     * URL-encoded, and if one of them throws, the rest of that block is skipped but a URL is still
     * returned.
     */
    private String generateRequestUrl(int adType, boolean isRealTime) {
        String videoEventId = CupidUtils.getVideoEventId();
        String mixerUrl = CupidUtils.getIptvDomainPrefixeUrl(getMixerHostName());
        if (CupidUtils.getUseHttps() == 1 && mixerUrl.startsWith("http://")) {
            mixerUrl = "https" + mixerUrl.substring(4);
        }
        StringBuilder url = new StringBuilder(mixerUrl);

        url.append("?");
        // uaa user Id
        url.append("a=").append(cupidGlobal.getUaaUserId());
        url.append("&n=").append(cupidGlobal.getCupidUserId());
        url.append("&e=").append(cupidGlobal.getAppVersion());
        url.append("&r=").append(cupidGlobal.getSdkVersion());

        // The same video event id is sent under both o and rid.
        url.append("&o=").append(videoEventId);
        url.append("&rid=").append(videoEventId);

        url.append("&y=").append(CupidUtils.getAdType(adType));
        url.append("&q=").append(CupidUtils.getScreenIndex());

        url.append("&v=").append(CupidUtils.getIsVip());
        url.append("&nw=").append(CupidUtils.getNetworkType());

        url.append("&d=").append(CupidUtils.getPlayerId());
        url.append("&i=").append(CupidUtils.getClientType());

        url.append("&imei=").append(CupidUtils.getImei());
        url.append("&aid=").append(CupidUtils.getAndroidId());
        url.append("&mac=").append(CupidUtils.getMac());

        url.append("&lgt=").append(CupidUtils.getLongitude());
        url.append("&ltt=").append(CupidUtils.getLatitude());

        url.append("&pi=").append(CupidUtils.getPassportId());
        url.append("&pc=").append(CupidUtils.getPassportCookie());

        url.append("&dfp=").append(CupidUtils.getDfp());

        // ims is read from preferences rather than from the ims field, so a value from a new
        // response reaches the URL only after saveMixerData has stored it.
        url.append("&ims=")
                .append(SharedPreferenceManager.getInstance().getDataByKey("ims"));

        url.append("&upd=").append(CupidUtils.getUserPartnerData());
        url.append("&nut=").append(CupidUtils.getNewUserType());
        url.append("&ea=1");
        // oris is added for boot-screen requests (adType 1) and for every real-time request,
        // whatever the ad type.
        if (adType == 1
                || isRealTime) {
            url.append("&oris=").append(getLastImpressionOrderItemId());
        }

        if (isRealTime) {
            // rm tells the server whether the request is real-time (1) or a pre-request (0).
            url.append("&rm=1");
        } else {
            url.append("&rm=0");
        }

        try {
            url.append("&l=").append(CupidUtils.URLEncode(cupidGlobal.getMobileKey()));

            url.append("&res=").append(CupidUtils.URLEncode(CupidUtils.getResolution()));
            url.append("&m=").append(CupidUtils.URLEncode(Build.MODEL));
            url.append("&os=").append(CupidUtils.URLEncode(Build.VERSION.RELEASE));

            // tvdi is added only for gtv clients asking for giant-screen ads (adType 2).
            if (CupidUtils.getClientType().equals("gtv") && adType == 2) {
                url.append("&tvdi=").append(CupidUtils.URLEncode("sspl:" + CupidUtils.getSupportVideoPlay()));
            }

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        // ai sits outside the try block, so gtv clients get it even when one of the encodings
        // above failed.
        if (CupidUtils.getClientType().equals("gtv")) {
            url.append("&ai=").append(CupidUtils.getAppId());
        }

        return url.toString();
    }

    /**
     * Gets the instance.
     *
     * @return the instance
     */
    public static CupidAdsProvider getInstance() {
        // Returns the single instance created when the class loads; the constructor is private.
        return instance;
    }

    /**
     * Looks first at the field, then at the "mixer_host" preference, which it caches in the field.
     * The default host is never stored, so preferences are read again on every call until a valid
     * value appears.
     */
    private synchronized String getMixerHostName() {
        if (CupidUtils.isValidStr(mixerHostName)) {
            return mixerHostName;
        }

        mixerHostName = SharedPreferenceManager.getInstance().getDataByKey("mixer_host");
        if (CupidUtils.isValidStr(mixerHostName)) {
            return mixerHostName;
        }

        return MIXER_DEFAULT_HOST;
    }

    /**
     * Only gtv clients read the saved "realtime_req_timeout", with GTV_BOOTSCREEN_TIMEOUT passed
     * as the fallback to stringToInt; every other client always gets GTV_BOOTSCREEN_TIMEOUT.
     */
    private int getRealtimeReqTimeout() {
        if (CupidUtils.getClientType().equals("gtv")) {
            return CupidUtils.stringToInt(SharedPreferenceManager.getInstance()
                    .getDataByKey("realtime_req_timeout"), GTV_BOOTSCREEN_TIMEOUT);
        }
        return GTV_BOOTSCREEN_TIMEOUT;
    }

    /**
     * Parses the "req_timeouts" preference as a JSON array of ints; optInt gives 0 for entries
     * that are not numbers, and text that is not an array is logged and yields an empty list.
     */
    private List<Integer> getReqTimeOutsFromLocal() {
        List<Integer> toReturn = new ArrayList<>();
        try {
            String timeoutsStr = SharedPreferenceManager.getInstance().getDataByKey("req_timeouts");
            if (CupidUtils.isValidStr(timeoutsStr)) {
                JSONArray timeoutsArr = new JSONArray(timeoutsStr);
                for (int i = 0; i < timeoutsArr.length(); ++i) {
                    toReturn.add(timeoutsArr.optInt(i));
                }
            }
        } catch (Exception e) {
            Logger.e("getReqTimeOutsFromLocal(): ", e);
        }
        return toReturn;
    }

    /**
     * A cached non-empty list is returned whatever adType is asked for, so the adType 2 adjustment
     * applies only when this call is the one that loads from preferences. Example: stored [6000,
     * 3000] with adType 2 becomes [3000, 3000], because only values of 5000 or more lose 3000. The
     * list is changed in place, and an empty result is not treated as cached, so the next call
     * reloads it.
     */
    private synchronized List<Integer> getReqTimeouts(int adType) {
        if (reqTimeouts != null && reqTimeouts.size() > 0) {
            return reqTimeouts;
        }

        reqTimeouts = getReqTimeOutsFromLocal();
        if (2 == adType) {
            for (int i = 0; i < reqTimeouts.size(); ++i) {
                int timeout = reqTimeouts.get(i) >= 5000 ? reqTimeouts.get(i) - 3000 : reqTimeouts.get(i);
                reqTimeouts.set(i, timeout);
            }
        }

        return reqTimeouts;
    }

    /**
     * Sends a non-real-time (rm=0) giant-screen request, appends extraParam without encoding it
     * (callers encode), and routes the reply to parseGiantScreenMixerResponse. Timeouts come from
     * getReqTimeouts(1), so loading them here applies no adType 2 reduction. Exceptions are only
     * logged, and no caller is notified.
     */
    private void giantScreenPreRequest(String extraParam) {
        try {
            String url = generateRequestUrl(2, false);

            if (CupidUtils.isValidStr(extraParam)) {
                url += extraParam;
            }
            Logger.d("giantScreenPreRequest(): url: " + url);

            CupidHttpRequest preFullScreenRequest = new CupidHttpRequest(2,
                    getReqTimeouts(1), new CupidHttpRequest.IHttpCallback() {

                @Override
                public void responseCallback(Map<String, Object> response, int statusInfo) {
                    parseGiantScreenMixerResponse(response, statusInfo);
                }
            }, false);
            doCupidHttpRequest(preFullScreenRequest, url);
        } catch (Exception e) {
            Logger.e("giantScreenPreRequest():", e);
        }
    }

    /**
     * Builds the fso value as "firstStart;offset:ids;..." where offset is the whole number of days
     * since the earliest start. Example: keys 1000 to "a" and 1000+2*86400 to "b,c" give
     * "1000;0:a;2:b,c;". TreeMap iterates in ascending key order, so offsets are never negative,
     * and integer division drops any part of a day.
     */
    private void giantScreenPreRequestWithExtra(TreeMap<Long, String> orderItems) {
        if (orderItems == null || orderItems.isEmpty()) {
            return;
        }

        long initStartTime = orderItems.firstKey();
        StringBuilder bootscreenOIds = new StringBuilder();
        bootscreenOIds.append(initStartTime).append(";");
        for (long startTime : orderItems.keySet()) {
            bootscreenOIds.append((startTime - initStartTime) / ONE_DAY_TIME_SECOND);
            bootscreenOIds.append(":").append(orderItems.get(startTime));
            bootscreenOIds.append(";");
        }

        try {
            String extraParam = "&fso=" + CupidUtils.URLEncode(bootscreenOIds.toString());
            giantScreenPreRequest(extraParam);
        } catch (Exception e) {
            Logger.e("giantScreenPreRequestWithExtra():", e);
        }
    }

    /**
     * While readGiantByLocal is 0 the helper first tries to serve from local data matched against
     * the last impression id; a true result means it was served locally and no network request is
     * made. Otherwise a real-time request is sent with the adType 2 timeouts and the helper
     * receives the reply.
     */
    private void giantScreenRealRequest(IAdsDataCallback callback, AdsClient adsClient) {

        GiantScreenHelper fullScreenHelper = new GiantScreenHelper(callback, adsClient, readGiantByLocal);

        if (readGiantByLocal == 0
                && fullScreenHelper.getMobileGiantScreenByLocal(getLastImpressionOrderItemId())) {
            Logger.d("readGiantByLocal: " + readGiantByLocal);
            return;
        }

        String requestUrl = generateRequestUrl(2, true);
        CupidHttpRequest httpFullRequest = new CupidHttpRequest(2,
                getReqTimeouts(2), fullScreenHelper, true);
        httpFullRequest.execute(requestUrl);
    }

    /**
     * Status 0 is treated as success: the body is parsed, state code 47 or 35 is recorded
     * depending on whether the new user type is "2", and the request duration is saved. Any other
     * status records 33 for status 1 and 34 otherwise, and every status except 3 also prunes the
     * cached response through updateLocalResponse. requestAd passes status 3 when building the
     * request fails.
     */
    private void handleHttpResponse(Map<String, Object> response, int statusInfo) {
        Logger.d("handleHttpResponse(): statusInfo: " + statusInfo + ", response: " + response);
        if (statusInfo == 0) {
            parseMixerResponse(String.valueOf(response.get("responseData")));
            if (CupidUtils.getNewUserType().equals("2")) {
                SharedPreferenceManager.getInstance().recordRequestServerState(
                        47,
                        null);
            } else {
                SharedPreferenceManager.getInstance().recordRequestServerState(
                        35,
                        null);
            }
            SharedPreferenceManager.getInstance().saveDataByKey("req_bootscreen_spend_time",
                    String.valueOf(response.get("duration")));
        } else {
            if (statusInfo != 3) {
                updateLocalResponse();
            }
            if (statusInfo != 1) {
                SharedPreferenceManager.getInstance().recordRequestServerState(
                        34,
                        null);
            } else {
                SharedPreferenceManager.getInstance().recordRequestServerState(
                        33,
                        null);
            }
        }
    }

    /**
     * Replies with a non-zero status are only logged and leave the cached giant data as it was;
     * gtv and other clients store different brief formats.
     */
    private void parseGiantScreenMixerResponse(Map<String, Object> response, int statusInfo) {
        if (statusInfo != 0) {
            Logger.d("parseGiantScreenMixerResponse(): " + statusInfo);
            return;
        }

        if (CupidUtils.getClientType().equals("gtv")) {
            parseGtvGiantScreenMixer(response);
        } else {
            parseMobileGiantScreenMixer(response);
        }
    }

    /**
     * Writes a brief that is a JSON array with one object per slot, holding st, et, aoid when
     * present, and hasFsSpotlight when set. Only the first ad of each slot is read, and slots with
     * no ads are skipped. A reply without adSlots saves an empty brief, which replaces the
     * previous one.
     */
    private void parseGtvGiantScreenMixer(Map<String, Object> response) {
        if (response == null) {
            Logger.e("parseGtvGiantScreenMixer(): response is null");
            return;
        }

        try {
            giantScreenMixer = String.valueOf(response.get("responseData"));
            if (!CupidUtils.isValidStr(giantScreenMixer)) {
                Logger.e("parseGtvGiantScreenMixer(): mixer response is invalid");
                return;
            }

            JSONObject mixerObj = new JSONObject(giantScreenMixer);

            JSONArray gtvGiantArr = new JSONArray();

            JSONArray adSlotsArr = mixerObj.optJSONArray("adSlots");
            if (adSlotsArr == null) {
                saveGiantMixerData("");
                return;
            }

            int size = adSlotsArr.length();
            for (int i = 0; i < size; ++i) {
                JSONObject obj = new JSONObject();
                JSONObject item = adSlotsArr.optJSONObject(i);

                if (item == null) {
                    continue;
                }

                // st and et stay in seconds, matching the Date-based seconds that
                // hasGiantScreenByLocal compares them with.
                Long startTime = item.optLong("orderItemStartTime");
                Long endTime = item.optLong("orderItemEndTime");
                obj.put("st", startTime);
                obj.put("et", endTime);

                JSONArray adsArr = item.optJSONArray("ads");
                if (adsArr == null) {
                    continue;
                }

                JSONObject adObj = adsArr.optJSONObject(0);
                if (adObj == null) {
                    continue;
                }

                String addOrderItemId = adObj.optString("addOrderItemId");
                if (CupidUtils.isValidStr(addOrderItemId)) {
                    obj.put("aoid", addOrderItemId);
                }

                // hasFsSpotlight is written only for DELIVER_FULL_SCREEN_SPOTLIGHT, and
                // hasGiantScreenByLocal reads its absence as false.
                DeliverType deliverType = DeliverType.build(adObj.optInt("deliverType"));
                if (DeliverType.DELIVER_FULL_SCREEN_SPOTLIGHT == deliverType) {
                    obj.put("hasFsSpotlight", true);
                }

                gtvGiantArr.put(obj);
            }
            saveGiantMixerData(gtvGiantArr.toString());

        } catch (Exception e) {
            Logger.e("parseGtvGiantScreenMixer(): ", e);
        }
    }

    /**
     * Builds a complete new list before assigning it, so readers of reqTimeouts see either the old
     * list or the new one; the values are not reduced the way getReqTimeouts reduces values loaded
     * for adType 2.
     */
    private void parseMixerReqTimeouts(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }

        List<Integer> nReqTimeouts = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            nReqTimeouts.add(jsonArray.optInt(i));
        }
        reqTimeoutsStr = jsonArray.toString();
        reqTimeouts = nReqTimeouts;
    }

    /**
     * Keeps the raw response and its config values, builds the brief {status, rid, bon, data} and
     * saves both, and only then may start the giant-screen pre-request. The config fields are set
     * before saveMixerData so they are persisted in the same write, and saving comes before the
     * pre-request so that request uses the stored ims and the new mixer host.
     */
    private synchronized void parseMixerResponse(String mixerResponseArg) {
        if (!CupidUtils.isValidStr(mixerResponseArg)) {
            return;
        }

        try {
            JSONObject mixerObj = new JSONObject(mixerResponseArg);

            JSONObject mixerNewObj = new JSONObject();
            mixerNewObj.put("status", "0");
            this.mixerResponse = mixerResponseArg;

            // An absent ims resets the field to empty, so the value sent from earlier responses is
            // no longer updated by saveMixerData.
            if (mixerObj.has("ims")) {
                this.ims = mixerObj.optString("ims");
            } else {
                this.ims = "";
            }

            if (mixerObj.has("urlConfig")) {
                parseMixerUrlConfig(mixerObj.optJSONObject("urlConfig"));
            }

            if (mixerObj.has("reqTimeouts")) {
                parseMixerReqTimeouts(mixerObj.optJSONArray("reqTimeouts"));
            }

            if (mixerObj.has("realtimeReqTimeout")) {
                realtimeReqTimeout = String.valueOf(mixerObj.optInt("realtimeReqTimeout"));
            }

            if (mixerObj.has("requestId")) {
                String requestId = mixerObj.optString("requestId");
                mixerNewObj.put("rid", requestId);
                SharedPreferenceManager.getInstance().saveDataByKey("bsprid", requestId);
                Logger.d("parseMixerResponse(): requestId: " + requestId);
            }

            if (mixerObj.has("sbp")) {
                // getJSONObject throws if sbp is not an object; the whole parse then lands in the
                // catch block and nothing from this response is saved.
                JSONObject sbpJson = mixerObj.getJSONObject("sbp");
                long requestResponseTimeStamp = sbpJson.optLong("brt");
                // brt is stored in seconds: a brt of 1234567 is saved as "1234".
                SharedPreferenceManager.getInstance().saveDataByKey("rsst",
                        String.valueOf(requestResponseTimeStamp / 1000));
                Logger.d("parseMixerResponse(): request show server time: " + requestResponseTimeStamp);
            }

            JSONObject interstitialConfig = mixerObj.optJSONObject("interstitialConfig");
            if (interstitialConfig != null) {
                // bon defaults to true when firstCheckOpen is absent.
                mixerNewObj.put("bon", interstitialConfig.optBoolean("firstCheckOpen", true));
            }

            boolean jmLocalOpen = true;
            JSONObject globalConfig = mixerObj.optJSONObject("globalConfig");
            if (globalConfig != null) {
                jmLocalOpen = globalConfig.optBoolean("jmLocalOpen", true);
                appConfig = globalConfig.optJSONObject("appConfig");

                // Saved at once, so the saveMixerData call later in this same parse already
                // follows the new read_sp_first flag.
                int readSpFirstNumber = globalConfig.optInt("readSPFirst", 0);
                SharedPreferenceManager.getInstance().saveDataByKey("read_sp_first",
                        readSpFirstNumber > 0 ? "1" : "0");
            }

            // Maps each slot start time to the order ids whose creative has addDelivery true; the
            // TreeMap keeps start times sorted for the fso parameter.
            TreeMap<Long, String> orderItemsMap = new TreeMap<>();
            if (mixerObj.has("adSlots")) {
                JSONArray adSlotsArr = mixerObj.optJSONArray("adSlots");
                if (adSlotsArr != null) {
                    JSONArray adSlotsArrNew = new JSONArray();
                    int size = adSlotsArr.length();

                    JSONObject item;
                    int orderType;
                    for (int i = 0; i < size; ++i) {
                        item = adSlotsArr.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }

                        JSONObject obj = new JSONObject();
                        Long startTime = item.optLong("orderItemStartTime");
                        Long endTime = item.optLong("orderItemEndTime");
                        obj.put("st", startTime);
                        obj.put("et", endTime);

                        // Each slot starts as type 3. For a non-gtv client, the first ad whose
                        // orderItemType is not 2 makes it type 4, appends one URL-style entry and
                        // stops the loop; every other ad makes it type 5 and adds an entry.
                        orderType = 3;
                        JSONArray adsArr = item.optJSONArray("ads");
                        if (adsArr != null) {
                            int dataLength = adsArr.length();
                            JSONObject dataItem;
                            StringBuilder bsDataStr = new StringBuilder();
                            for (int j = 0; j < dataLength; ++j) {
                                dataItem = adsArr.optJSONObject(j);
                                if (dataItem == null) {
                                    continue;
                                }

                                int orderItemType = dataItem.optInt("orderItemType");
                                String orderItemId = dataItem.optString("orderItemId");
                                if (!CupidUtils.getClientType().equals("gtv")
                                        && orderItemType != 2) {
                                    orderType = 4;
                                    String url = "http://ads.example/baiai?";
                                    bsDataStr.append(url);
                                    bsDataStr.append("dt=");
                                    // startTime is in seconds, so it is multiplied by 1000 to give
                                    // milliseconds for date formatting.
                                    bsDataStr.append(CupidUtils.simpleDateFormat(
                                            startTime * 1000L, "yyyy-MM-dd"));
                                    bsDataStr.append("&oi=").append(orderItemId);

                                    JSONObject creativeObj = dataItem.optJSONObject("creativeObject");
                                    if (creativeObj != null && "true".equals(String.valueOf(
                                            creativeObj.opt("addDelivery")))) {
                                        // On this path a later id replaces any earlier one stored
                                        // for the same start time, whereas the type 5 path joins
                                        // ids with commas.
                                        orderItemsMap.put(startTime, orderItemId);
                                    }
                                    break;
                                } else {
                                    orderType = 5;
                                    String creativeId = dataItem.optString("creativeId");
                                    JSONObject creativeObj = dataItem.optJSONObject("creativeObject");
                                    if (creativeObj != null) {
                                        String renderType = creativeObj.optString("renderType");
                                        // Image creatives use portraitUrl and others use
                                        // dynamicUrl; the file name keeps at most 4 characters, so
                                        // "abcdef.jpg" becomes "abcd" and gives the entry
                                        // "ori:11,cra:7,crn:abcd;".
                                        String imageOrg = renderType.equals("image") ?
                                                creativeObj.optString("portraitUrl") :
                                                creativeObj.optString("dynamicUrl");
                                        String imageName = CupidUtils.getFileNameByHttpUrl(imageOrg);
                                        if (imageName != null) {
                                            int nameLength = imageName.length();
                                            imageName = nameLength > 4 ? imageName.substring(0, 4) : imageName;
                                        }

                                        bsDataStr.append("ori:").append(orderItemId).append(",cra:")
                                                .append(creativeId).append(",crn:").append(imageName).append(";");
                                        if ("true".equals(String.valueOf(creativeObj.opt("addDelivery")))) {
                                            // Several addDelivery ads starting at the same time
                                            // are joined: "11" then "12" gives "11,12".
                                            if (orderItemsMap.containsKey(startTime)) {
                                                orderItemId = new StringBuilder(orderItemsMap.get(startTime))
                                                        .append(",").append(orderItemId).toString();
                                            }
                                            orderItemsMap.put(startTime, orderItemId);
                                        }
                                    }
                                }
                            }

                            // ot is set whenever an ads array exists; bd is URL-encoded behind
                            // "&boi=" for type 5, kept raw for type 4, and left out for type 3.
                            obj.put("ot", orderType);
                            if (orderType == 5) {
                                obj.put("bd", "&boi=" + CupidUtils.URLEncode(bsDataStr.toString()));
                            } else if (orderType == 4) {
                                obj.put("bd", bsDataStr.toString());
                            }
                        } else {
                            // Slots without an ads array get ot 3 only when an emptyTracking
                            // object exists; otherwise they carry just st and et.
                            JSONObject linkObj = item.optJSONObject("emptyTracking");
                            if (linkObj != null) {
                                obj.put("ot", 3);
                            }
                        }

                        adSlotsArrNew.put(obj);
                    }

                    mixerNewObj.put("data", adSlotsArrNew);
                }
            }

            saveMixerData(mixerNewObj.toString());
            Logger.d(jmLocalOpen + ", " + orderItemsMap);
            // jmLocalOpen defaults to true. A non-empty order map triggers a pre-request with fso
            // on any client; otherwise only gtv clients send a plain giant pre-request, and other
            // clients send none.
            if (jmLocalOpen && !orderItemsMap.isEmpty()) {
                giantScreenPreRequestWithExtra(orderItemsMap);
            } else if (CupidUtils.getClientType().equals("gtv")) {
                // gtv pre request full screen
                giantScreenPreRequest(null);
            }

        } catch (Exception e) {
            Logger.e("saveMixerResponse(): ", e);
        }

    }

    /**
     * Only the first entry of the mixer array is used as host; it is kept in the field and
     * persisted later by saveMixerData.
     */
    private void parseMixerUrlConfig(JSONObject urlConfig) throws JSONException {
        if (urlConfig == null) {
            return;
        }

        JSONArray mixerArr = urlConfig.optJSONArray("mixer");
        if (mixerArr != null && mixerArr.length() > 0) {
            mixerHostName = String.valueOf(mixerArr.get(0));
        }
    }

    /**
     * 解析全屏混排刊
     */
    private void parseMobileGiantScreenMixer(Map<String, Object> response) {
        // Writes a brief that is a JSON object mapping the "yyyy-MM-dd" date of each slot start to
        // its first ad's addOrderItemId, so a later slot on the same date overwrites an earlier
        // one. A reply without adSlots returns without saving and keeps the previous brief.
        if (response == null) {
            Logger.e("parseMobileGiantScreenMixer(): response is null");
            return;
        }

        try {
            giantScreenMixer = String.valueOf(response.get("responseData"));
            if (!CupidUtils.isValidStr(giantScreenMixer)) {
                Logger.e("parseMobileGiantScreenMixer(): mixer response is invalid");
                return;
            }

            JSONObject mixerObj = new JSONObject(giantScreenMixer);
            JSONObject fullScreenOnline = new JSONObject();

            JSONArray adSlotsArr = mixerObj.optJSONArray("adSlots");
            if (adSlotsArr == null) {
                return;
            }

            JSONObject item;
            String orderItemId;
            int length = adSlotsArr.length();
            long startTime;
            JSONArray adsArr;
            for (int i = 0; i < length; ++i) {
                item = adSlotsArr.optJSONObject(i);
                if (item == null) {
                    continue;
                }

                // Slot start times arrive in seconds and are turned into milliseconds for
                // simpleDateFormat.
                startTime = item.optLong("orderItemStartTime") * 1000L;
                adsArr = item.optJSONArray("ads");
                if (adsArr == null) {
                    continue;
                }

                JSONObject adObj = adsArr.optJSONObject(0);
                if (adObj == null) {
                    continue;
                }

                orderItemId = adObj.optString("addOrderItemId");
                if (CupidUtils.isValidStr(orderItemId)) {
                    fullScreenOnline.put(CupidUtils.simpleDateFormat(startTime, "yyyy-MM-dd"), orderItemId);
                }
            }
            saveGiantMixerData(fullScreenOnline.toString());

        } catch (Exception e) {
            Logger.e("parseMobileGiantScreenMixer(): ", e);
        }
    }

    /**
     * Always updates the field and both files; the preference copies under "gsd" and "bgsd" are
     * written only when read_sp_first is "1".
     */
    private void saveGiantMixerData(String giantScreenBriefStr) {
        Logger.d("saveGiantMixerData(): " + giantScreenBriefStr);
        this.giantScreenBrief = giantScreenBriefStr;
        if (SharedPreferenceManager.getInstance().getDataByKey("read_sp_first")
                .equals("1")) {
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("gsd", giantScreenMixer);
            dataMap.put("bgsd", giantScreenBrief);
            SharedPreferenceManager.getInstance().saveMapData(dataMap);
        }

        saveMixerResponseByFile(giantScreenFileName, giantScreenMixer);
        saveMixerResponseByFile(giantScreenBriefFile, giantScreenBrief);
    }

    /**
     * Config values are saved whenever valid, but the raw response and brief go into preferences
     * only when read_sp_first is "1". All of it is written in one saveMapData call.
     */
    private void saveMixerData(String bootScreenBriefStr) {
        Map<String, String> dataMap = new HashMap<String, String>();
        if (SharedPreferenceManager.getInstance().getDataByKey("read_sp_first")
                .equals("1")) {
            dataMap.put("mixer_response", mixerResponse);
            dataMap.put("bbsd", bootScreenBriefStr);
        }

        if (CupidUtils.isValidStr(reqTimeoutsStr)) {
            dataMap.put("req_timeouts", reqTimeoutsStr);
        }

        if (CupidUtils.isValidStr(mixerHostName)) {
            dataMap.put("mixer_host", mixerHostName);
        }

        if (CupidUtils.isValidStr(ims)) {
            dataMap.put("ims", ims);
        }

        if (CupidUtils.isValidStr(realtimeReqTimeout)) {
            dataMap.put("realtime_req_timeout", realtimeReqTimeout);
        }

        if (appConfig != null) {
            dataMap.put("app_config", appConfig.toString());
        }

        // Each new boot-screen save clears the giant data kept in preferences until the next giant
        // pre-request stores it again; the giant files are not touched here.
        dataMap.put("gsd", "");
        dataMap.put("bgsd", "");
        SharedPreferenceManager.getInstance().saveMapData(dataMap);

        saveMixerResponseByFile(bootScreenFileName, mixerResponse);
        saveMixerResponseByFile(bootScreenBriefFile, bootScreenBriefStr);
    }

    /**
     * 保存请求响应到文件中
     */
    private void saveMixerResponseByFile(String fileName, String content) {
        // A null content leaves any existing file unchanged; MODE_PRIVATE replaces the whole file.
        // Closing the writer also flushes its buffer, which the write relies on to reach the file.
        if (content == null) {
            return;
        }

        FileOutputStream outStream;
        BufferedWriter bufWriter = null;
        try {
            outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bufWriter = new BufferedWriter(new OutputStreamWriter(outStream));
            bufWriter.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufWriter != null) {
                try {
                    bufWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新本地刊
     */
    private synchronized void updateLocalResponse() {
        // Drops from the cached raw response every slot whose time range strictly contains
        // currentTime, then saves the result again. Example: with currentTime 150, a slot from 100
        // to 200 is removed, while one starting at 150 is kept. getJSONObject throws on a
        // non-object entry, which aborts the whole update.
        Logger.d("updateLocalResponse(): lastImpressionOrderItemId: " + lastImpressionOrderItemId);

        if (lastImpressionOrderItemId.equals("")) {
            return;
        }

        String localData = getMixerResponse();
        if (!CupidUtils.isValidStr(localData)) {
            return;
        }

        try {
            JSONObject completeOjb = new JSONObject(localData);
            if (!completeOjb.has("adSlots")) {
                return;
            }
            JSONArray jsonArray = completeOjb.getJSONArray("adSlots");
            int arraSize = jsonArray.length();
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < arraSize; ++i) {
                JSONObject item = jsonArray.getJSONObject(i);
                int start = item.optInt("orderItemStartTime");
                // Start and end are read with optInt, while currentTime is a long.
                int end = item.optInt("orderItemEndTime");
                if (start < currentTime && currentTime < end) {
                    Logger.d("updateLocalResponse(): delete id: " + start);
                } else {
                    newArray.put(item);
                }
            }
            completeOjb.put("adSlots", newArray);
            mixerResponse = completeOjb.toString();
            if (SharedPreferenceManager.getInstance().getDataByKey("read_sp_first")
                    .equals("1")) {
                SharedPreferenceManager.getInstance()
                        .saveDataByKey("mixer_response", mixerResponse);
            }
            saveMixerResponseByFile(bootScreenFileName, mixerResponse);
        } catch (Exception e) {
            Logger.e("updateLocalResponse(): ", e);
        }

    }

    /**
     * A missing or unparsable "app_config" leaves appConfig null, so the next call tries
     * preferences again; the JSON is returned converted by CupidUtils.convertJson2Map.
     */
    public Map<String, Object> getAppConfig() {
        if (appConfig == null) {
            String appConfigStr = SharedPreferenceManager.getInstance().getDataByKey("app_config");
            try {
                if (CupidUtils.isValidStr(appConfigStr)) {
                    appConfig = new JSONObject(appConfigStr);
                }
            } catch (Exception e) {
                Logger.d("getAppConfig(): parse error: " + e.getMessage());
            }
        }

        return CupidUtils.convertJson2Map(appConfig);
    }

    public String getGiantScreenMixer() {
        return giantScreenMixer;
    }

    public String getLastImpressionOrderItemId() {
        return lastImpressionOrderItemId;
    }

    /**
     * Looks at the field first, then the "mixer_response" preference (only when read_sp_first is
     * "1"), then the file; whatever results, even an empty string from a failed file read, is
     * cached in the field.
     */
    public synchronized String getMixerResponse() {
        if (CupidUtils.isValidStr(mixerResponse)) {
            return mixerResponse;
        }

        if (SharedPreferenceManager.getInstance().getDataByKey("read_sp_first")
                .equals("1")) {
            mixerResponse = SharedPreferenceManager.getInstance().getDataByKey(
                    "mixer_response");
        }

        if (!CupidUtils.isValidStr(mixerResponse)) {
            mixerResponse = getMixerResponseByFile(bootScreenFileName);
        }
        return mixerResponse;
    }

    /**
     * Lines are joined without newlines, which is harmless for JSON; a null context gives "", and
     * a missing or unreadable file is logged and gives what was read so far.
     */
    public String getMixerResponseByFile(String filename) {
        if (context == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader in = null;
        try {
            FileInputStream inStream = context.openFileInput(filename);
            in = new BufferedReader(new InputStreamReader(inStream));
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            Logger.e("getMixerResponseByFile(): " + filename + ", " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.e("getMixerResponseByFile(): " + filename + ", " + e);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Loads the brief from the field, the "bgsd" preference or the file, then parses it as a JSON
     * array. A brief in the object form saved by parseMobileGiantScreenMixer makes that parse
     * throw, which returns false with code 6. An empty brief returns false with code 4.
     */
    public boolean hasGiantScreenByLocal() {
        Logger.d("hasGiantScreenByLocal(): " + readGiantByLocal);

        if (!CupidUtils.isValidStr(giantScreenBrief)) {
            if (SharedPreferenceManager.getInstance().getDataByKey("read_sp_first")
                    .equals("1")) {
                giantScreenBrief = SharedPreferenceManager.getInstance().getDataByKey("bgsd");
            }

            if (!CupidUtils.isValidStr(giantScreenBrief)) {
                giantScreenBrief = getInstance().getMixerResponseByFile(giantScreenBriefFile);
            }

            if (!CupidUtils.isValidStr(giantScreenBrief)) {
                readGiantByLocal = 4;
                Logger.e("hasGiantScreenByLocal(): brief data empty.");
                return false;
            }
        }

        try {
            JSONArray dataArr = new JSONArray(giantScreenBrief);
            // This local value is the current time in seconds and hides the currentTime field.
            long currentTime = new Date().getTime() / 1000;

            String bootscreenOid = getLastImpressionOrderItemId();
            for (int i = 0; i < dataArr.length(); ++i) {
                JSONObject obj = dataArr.getJSONObject(i);
                long startTime = obj.optLong("st");
                long endTime = obj.optLong("et");

                // The first slot whose time range covers now decides the result; the start is
                // inclusive and the end exclusive.
                if (!(startTime <= currentTime && endTime > currentTime)) {
                    continue;
                }

                boolean hasFsSpotlight = obj.optBoolean("hasFsSpotlight", false);
                String follwingOid = obj.optString("aoid");

                Logger.d("hasGiantScreenByLocal(): bs oid: " + bootscreenOid + ", follow bs oid: "
                        + follwingOid);
                // A spotlight slot without aoid returns true and resets the code to 0, except that
                // while the code is 0 and a boot-screen id exists it returns false with code 5.
                if (hasFsSpotlight) {
                    if (!CupidUtils.isValidStr(follwingOid)) {
                        if (readGiantByLocal == 0
                                && CupidUtils.isValidStr(bootscreenOid)) {
                            Logger.d("hasGiantScreenByLocal(): not add full screen, return false");
                            readGiantByLocal = 5;
                            return false;
                        }

                        Logger.d("hasGiantScreenByLocal(): normal full screen, return true");
                        readGiantByLocal = 0;
                        return true;
                    } else {
                        if (readGiantByLocal == 0
                                && CupidUtils.isValidStr(bootscreenOid)) {
                            // Wrapping both sides in ";" matches whole ids only: aoid "11;12"
                            // matches boot id "12" but not "1".
                            if ((";" + follwingOid + ";").contains(";" + bootscreenOid + ";")) {
                                Logger.d("hasGiantScreenByLocal(): is add full screen, return true");
                                return true;
                            }

                            Logger.d(
                                    "hasGiantScreenByLocal(): is add full screen, bs oid not match, return false");
                            readGiantByLocal = 5;
                            return false;
                        }

                        Logger.d("hasGiantScreenByLocal(): is add full screen, bs invalid, return false");
                        // A non-zero code is kept; only 0 becomes 7.
                        readGiantByLocal =
                                (readGiantByLocal == 0) ? 7
                                        : readGiantByLocal;
                        return false;
                    }

                } else { // not full screen

                    // A slot without spotlight always returns false; only the code differs. A
                    // non-matching boot id gives 5, and with code 0 and no pair of ids it gives 5
                    // or 7 depending on whether a boot-screen id exists.
                    if (readGiantByLocal == 0
                            && CupidUtils.isValidStr(follwingOid)
                            && CupidUtils.isValidStr(bootscreenOid)) {
                        if ((";" + follwingOid + ";").contains(";" + bootscreenOid + ";")) {
                            Logger.d("hasGiantScreenByLocal(): is add giant screen, return false");
                            return false;
                        }

                        Logger.d(
                                "hasGiantScreenByLocal(): is add giant screen, bs oid not match, return false");
                        readGiantByLocal = 5;
                        return false;
                    }

                    if (readGiantByLocal == 0) {
                        readGiantByLocal = CupidUtils.isValidStr(bootscreenOid) ? 5
                                : 7;
                    }
                    return false;
                }
            }

            // Reached when no slot covers the current time.
            Logger.d("hasGiantScreenByLocal(): hava no valid slot, return false");
            readGiantByLocal = 4;
            return false;

        } catch (Exception e) {
            readGiantByLocal = 6;
            Logger.e("parseGiantScreenBriefData(): ", e);
            return false;
        }
    }

    /**
     * Must be called before any request or file access, since URL building and file reads rely on
     * these two fields.
     */
    public void initialization(CupidGlobal cupidGlobal, Context context) {
        this.cupidGlobal = cupidGlobal;
        this.context = context;
    }

    public void requestAd(int adType, IAdsDataCallback callback, AdsClient adsClient) {
        // Only adType 1 and 2 do anything; any other value is ignored without a callback.
        if (1 == adType) {
            bootScreenRealRequest(callback, adsClient);
        } else if (2 == adType) {
            giantScreenRealRequest(callback, adsClient);
        }
    }

    public void requestGtvAd(int adType, IAdsDataCallback callback, AdsClient adsClient) {
        String requestUrl = "";
        Logger.d("requestGtvAd(): start");
        if (1 == adType) {
            // The gtv boot URL adds prid and prts from the "bsprid" and "rsst" values that
            // parseMixerResponse saved, unencoded, plus the helper's suffix when it is valid.
            long coldBootTimeStamp = cupidGlobal.getColdBootTimeStamp();
            GtvBootScreenHelper bootScreenHelper = new GtvBootScreenHelper(callback, adsClient, coldBootTimeStamp);
            Pair<Integer, String> reqBaiaiUrlData = bootScreenHelper.getRealTimeData();
            requestUrl = generateRequestUrl(1, true) + "&bfs=1&prid="
                    + SharedPreferenceManager.getInstance().getDataByKey("bsprid") + "&prts="
                    + SharedPreferenceManager.getInstance()
                    .getDataByKey("rsst");

            if (reqBaiaiUrlData != null && CupidUtils.isValidStr(reqBaiaiUrlData.second)) {
                requestUrl += reqBaiaiUrlData.second;
            }

            // The timeout comes from getRealtimeReqTimeout rather than BAIAI_TIMEOUT, and the
            // request goes through doCupidHttpRequest.
            CupidHttpRequest httpBaiaiRequest = new CupidHttpRequest(0,
                    getRealtimeReqTimeout(), bootScreenHelper, true);
            doCupidHttpRequest(httpBaiaiRequest, requestUrl);

        } else if (2 == adType) {

            Logger.d("requestGtvAd(): readGiantByLocal: " + readGiantByLocal);
            GiantScreenHelper fullScreenHelper = new GiantScreenHelper(callback, adsClient, readGiantByLocal);
            // As on the mobile path, a successful local lookup while the code is 0 ends the call
            // without a request.
            if (readGiantByLocal == 0 && fullScreenHelper.getGtvGiantScreenByLocal()) {
                return;
            }

            requestUrl = generateRequestUrl(adType, true);
            CupidHttpRequest httpRequest = new CupidHttpRequest(adType, getReqTimeouts(adType), fullScreenHelper,
                    true);
            doCupidHttpRequest(httpRequest, requestUrl);
        }

        Logger.d("requestGtvAd(): end: requestUrl: " + requestUrl);
    }

    public void setCurrentTime(long currentTime) {
        Logger.d("setCurrentTime(): time: " + currentTime);
        // Only used by updateLocalResponse to decide which slots to drop.
        this.currentTime = currentTime;
    }

    public void setLastImpressionOrderItemId(String orderItemId) {
        Logger.d("setLastImpressionOrderItemId(): " + orderItemId);
        // Read by URL building, local giant lookups and updateLocalResponse; nothing here checks
        // for null.
        this.lastImpressionOrderItemId = orderItemId;
    }

    public void setReadGiantByLocal(int readGiantByLocal) {
        Logger.d("setReadGiantByLocal(): " + readGiantByLocal);
        // Lets callers reset the code to 0 so the next real giant request tries local data first.
        this.readGiantByLocal = readGiantByLocal;
    }

    /**
     * 发起请求.</p>
     *
     * @param adType
     */
    public void requestAd(final int adType) {
        // Pre-request whose reply goes to handleHttpResponse. If building the URL or request
        // throws, handleHttpResponse gets status 3 with an error map, which records state 34 and
        // skips updateLocalResponse.
        try {

            String url = generateRequestUrl(adType, false);

            Logger.d("requestAd(): url: " + url);

            CupidHttpRequest httpRequest = new CupidHttpRequest(adType, getReqTimeouts(adType), new CupidHttpRequest.IHttpCallback() {

                @Override
                public void responseCallback(Map<String, Object> response, int statusInfo) {
                    handleHttpResponse(response, statusInfo);
                }
            }, false);

            doCupidHttpRequest(httpRequest, url);
        } catch (Exception e) {
            Map<String, Object> errorMap = new HashMap<String, Object>();
            errorMap.put("responseData", "url error: " + e.toString());
            this.handleHttpResponse(errorMap, 3);
            Logger.e("requestAd():", e);
        }
    }
}
