/*
 * Loads a giant-screen ad schedule either from a locally cached mixer response or from a network
 * response delivered to responseCallback, then turns it into an AdsScheduleBundle. Each successful
 * local load and every network callback ends in callBackAppResultId, which syncs the bundle with
 * the AdsClient, hands the result id to the app callback and sends a pingback. The fields
 * mixerResponse, adsScheduleBundle, serverStatus, dataFlag and timer are shared state: the load
 * methods fill them and the pingback reads them. A failed local lookup only records its reason in
 * dataFlag and returns false, without calling back.
 */
package com.norvabex.ads.internal.provider;

import android.os.Process;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GiantScreenHelper implements CupidHttpRequest.IHttpCallback {

    /**
     * Outcome codes for the local lookup; whichever is stored in dataFlag is reported as the "lc"
     * entry of the pingback customInfo.
     */
    public static final int FLAG_DEFAULT = 0;
    public static final int FLAG_NOT_OPEN = 2;
    public static final int FLAG_NOT_UNION_BY_BOOT = 3;
    public static final int FLAG_LOCAL_EMPTY = 4;
    public static final int FLAG_NOT_UNION_BY_LOCAL = 5;
    public static final int FLAG_LOCAL_INVALID = 6;
    public static final int FLAG_BOOT_SCREEN_INVALID = 7;

    /**
     * Marks a successful local load; callBackAppResultId reads it to decide whether to lower the
     * thread priority.
     */
    private static final int FLAG_BY_LOCAL = 1;

    private IAdsDataCallback adsDataCallback = null;
    private AdsClient adsClient = null;
    private AdsScheduleBundle adsScheduleBundle = null;
    private String mixerResponse = null;
    private String briefData = null;
    /**
     * Pingback status: 20 after a successful parse, 1 after a parse failure, 19 or 18 for a
     * non-zero network status; sendBootScreenPingback may then lower 20 to 2 or 3.
     */
    private int serverStatus;
    /**
     * Holds the construction time until callBackAppResultId turns it into elapsed time, so that
     * method must run at most once per instance or the value becomes meaningless.
     */
    private long timer;
    private int dataFlag = 0;
    private CupidContext cupidContext = new CupidContext();

    GiantScreenHelper(IAdsDataCallback callback, AdsClient client, int flag) {
        this.timer = CupidUtils.getCurTime();
        this.adsClient = client;
        this.adsDataCallback = callback;
        this.dataFlag = flag;
        cupidContext.setPlayerId(CupidUtils.getPlayerId());
    }

    /**
     * A result id of -1 means no schedule, so nothing is synced; a valid id is synced before the
     * app callback so the client already holds the bundle when the app sees the id. When either
     * collaborator is null it returns early, and no pingback is sent.
     */
    private void callBackAppResultId(int resultId) {
        if (adsClient == null || adsDataCallback == null) {
            Logger.e("callBackAppResultId error!");
            return;
        }
        Logger.d("callBackAppResultId(): AdsClient: " + adsClient.hashCode() + ", resultId: "
                + resultId);
        if (resultId != -1) {
            adsClient.syncResult(resultId, adsScheduleBundle, cupidContext);
        }
        // Example: constructed at 1000 and called back at 1350 gives timer 350, reported as
        // "rd:350".
        timer = CupidUtils.getCurTime() - timer;
        adsDataCallback.callbackResultId(resultId);
        // The local path keeps the caller's thread priority; every other path drops it to
        // background before the pingback.
        if (FLAG_BY_LOCAL != dataFlag) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
        sendBootScreenPingback(resultId);
    }

    /**
     * Returns a fresh result id, or -1 on any exception. setLocalData(false) runs before the
     * bundle is built, so the bundle is created with a network context.
     */
    private int parseGiantScreenData(String data) {
        int resultId = -1;
        try {
            resultId = CupidUtils.generateResultId();
            JSONObject jsonBody = new JSONObject(data);
            cupidContext.setLocalData(false);
            adsScheduleBundle = new AdsScheduleBundle(resultId, jsonBody, cupidContext);
            Logger.d("parseGiantScreenData(): " + adsScheduleBundle.getReqUrl());
            serverStatus = 20;
        } catch (Exception e) {
            resultId = -1;
            serverStatus = 1;
            Logger.e("parseGiantScreenData(): ", e);
        }
        Logger.d("parseGiantScreenData(): end");
        return resultId;
    }

    /**
     * The bundle is inspected only when serverStatus is 20. A missing bundle or an empty slot list
     * gives 2, a first slot without playable ads gives 3, and otherwise the first ad's id is
     * reported.
     */
    private void sendBootScreenPingback(int resultId) {
        Logger.d("sendBootScreenPingback(): " + resultId);
        int adId = -1;
        if (20 == serverStatus) {
            if (adsScheduleBundle == null) {
                serverStatus = 2;
            } else {
                List<SlotInfo> slotInfoList = adsScheduleBundle.getSlotInfoList();
                if (slotInfoList.isEmpty()) {
                    serverStatus = 2;
                } else {
                    SlotInfo slot = slotInfoList.get(0);
                    if (slot.isPlayableAdsEmpty()) {
                        serverStatus = 3;
                    } else {
                        List<AdInfo> adInfoList = slot.getPlayableAds();
                        if (adInfoList.get(0) != null) {
                            adId = adInfoList.get(0).getAdId();
                        }
                    }
                }
            }
        }

        // Without a valid id, a fresh one is generated and synced, possibly with a null bundle, so
        // the pingback always carries an id.
        if (resultId == -1) {
            resultId = CupidUtils.generateResultId();
            adsClient.syncResult(resultId, adsScheduleBundle, cupidContext);
        }

        Map<String, String> outsideMap = new HashMap<String, String>();

        // Example: timer 350 and dataFlag 5 give "rd:350;lc:5;pc:0;".
        String customStr = "rd:" + timer + ";" + "lc:" + dataFlag + ";" + "pc:0;";
        outsideMap.put("customInfo", customStr);
        if (adId > -1) {
            outsideMap.put("adId", String.valueOf(adId));
        }
        adsClient.sendBootScreenPingback(resultId, serverStatus, 2,
                mixerResponse, cupidContext, outsideMap);
    }

    /**
     * Reads the preference copy only when "read_sp_first" is "1", then falls back to the response
     * file if the value is still empty. An empty result sets FLAG_LOCAL_EMPTY, and any exception,
     * including a JSON parse error, sets FLAG_LOCAL_INVALID; both return false with no callback.
     */
    public boolean getGtvGiantScreenByLocal() {
        try {
            if (SharedPreferenceManager.getInstance().getDataByKey("read_sp_first").equals("1")) {
                mixerResponse = SharedPreferenceManager.getInstance().getDataByKey("gsd");
            }
            if (!CupidUtils.isValidStr(mixerResponse)) {
                mixerResponse = CupidAdsProvider.getInstance()
                        .getMixerResponseByFile("cupidGiantScreenResponse");
            }

            if (!CupidUtils.isValidStr(mixerResponse)) {
                Logger.d("getGiantScreenByLocal(): mixer response empty.");
                dataFlag = FLAG_LOCAL_EMPTY;
                return false;
            }

            // dataFlag must be set before callBackAppResultId, which reads it for the priority
            // check and the "lc" value.
            dataFlag = FLAG_BY_LOCAL;
            int resultId = CupidUtils.generateResultId();
            JSONObject jsonBody = new JSONObject(mixerResponse);
            cupidContext.setLocalData(true);
            adsScheduleBundle = new AdsScheduleBundle(resultId, jsonBody, cupidContext);
            serverStatus = 20;
            callBackAppResultId(resultId);
            return true;
        } catch (Exception e) {
            dataFlag = FLAG_LOCAL_INVALID;
            Logger.e("getGiantScreenByLocal(): ", e);
            return false;
        }
    }

    /**
     * Succeeds only when both the brief list and the mixer response are available locally and
     * channelId is listed in the brief entry for today's date.
     */
    public boolean getMobileGiantScreenByLocal(String channelId) {
        Logger.d("getMobileGiantScreenByLocal(): " + channelId);
        if (!CupidUtils.isValidStr(channelId)) {
            Logger.d("getMobileGiantScreenByLocal(): id empty.");
            dataFlag = FLAG_BOOT_SCREEN_INVALID;
            return false;
        }

        if (SharedPreferenceManager.getInstance().getDataByKey("read_sp_first").equals("1")) {
            mixerResponse = SharedPreferenceManager.getInstance().getDataByKey("gsd");
            briefData = SharedPreferenceManager.getInstance().getDataByKey("bgsd");
        }
        if (!CupidUtils.isValidStr(mixerResponse)) {
            mixerResponse = CupidAdsProvider.getInstance()
                    .getMixerResponseByFile("cupidGiantScreenResponse");
        }
        // The brief and the response are looked up independently, so one may come from preferences
        // and the other from a file.
        if (!CupidUtils.isValidStr(briefData)) {
            briefData = CupidAdsProvider.getInstance()
                    .getMixerResponseByFile("cupidGiantScreenBrief");
        }

        if (!CupidUtils.isValidStr(briefData) || !CupidUtils.isValidStr(mixerResponse)) {
            Logger.d("getMobileGiantScreenByLocal(): empty.");
            dataFlag = FLAG_LOCAL_EMPTY;
            return false;
        }
        try {
            // Check the id.
            JSONObject briefJson = new JSONObject(briefData);
            // The date-keyed id list is wrapped in ';' delimiters, and the contains check below
            // matches the id together with its delimiters, so only a whole listed id matches.
            String channelIdList = ";" + briefJson.optString(CupidUtils.getCurDate("yyyy-MM-dd")) + ";";
            Logger.d("getMobileGiantScreenByLocal(): " + channelIdList + ", " + channelId);
            Logger.d("getMobileGiantScreenByLocal(): " + mixerResponse);
            // Example: today's entry "a1;b2" becomes ";a1;b2;", so id "b2" matches ";b2;", while
            // "b" does not match.
            if (!channelIdList.contains(";" + channelId + ";")) {
                dataFlag = FLAG_NOT_UNION_BY_LOCAL;
                return false; //No match.
            }

            dataFlag = FLAG_BY_LOCAL;
            int resultId = CupidUtils.generateResultId();
            JSONObject jsonBody = new JSONObject(mixerResponse);
            cupidContext.setLocalData(true);
            adsScheduleBundle = new AdsScheduleBundle(resultId, jsonBody, cupidContext);
            serverStatus = 20;
            callBackAppResultId(resultId);
            return true;
        } catch (Exception e) {
            dataFlag = FLAG_LOCAL_INVALID;
            Logger.e("getMobileGiantScreenByLocal(): ", e);
            return false;
        }
    }

    /**
     * Status 0 parses the "responseData" entry. If that entry is absent, String.valueOf gives
     * "null", which fails to parse and sets serverStatus to 1. Every status ends in
     * callBackAppResultId, with -1 when nothing was parsed.
     */
    @Override
    public void responseCallback(Map<String, Object> stringMap, int status) {
        Logger.d("responseCallback(): statusInfo: " + status);
        int resultId = -1;
        if (status == 0) {
            mixerResponse = String.valueOf(stringMap.get("responseData"));
            resultId = parseGiantScreenData(mixerResponse);
        } else {
            if (status == 1) {
                serverStatus = 19;
            } else {
                serverStatus = 18;
            }
        }
        callBackAppResultId(resultId);
    }
}
