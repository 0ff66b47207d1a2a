package com.norvabex.ads.internal.net;

import com.norvabex.ads.internal.common.CupidContext;
import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.model.AdInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects the ads SDK's pingbacks and sends them in one batch to PingbackConstants.PINGBACK_URL.
 */
public class PingbackController {
    private final List<JSONObject> pending = new ArrayList<>();
    private final String sdkVersion;
    private final String appVersion;

    public PingbackController(String sdkVersion, String appVersion) {
        this.sdkVersion = sdkVersion;
        this.appVersion = appVersion;
    }

    public void addStatisticsPingback(String act, AdInfo adInfo, CupidContext cupidContext,
            Map<String, String> customInfo) {
        try {
            JSONObject pingback = newPingback(act, cupidContext);
            if (adInfo != null) {
                pingback.put("adId", adInfo.getAdId());
                pingback.put(PingbackConstants.AD_ORDER, adInfo.getOrderItemId());
            }
            if (customInfo != null) {
                for (Map.Entry<String, String> entry : customInfo.entrySet()) {
                    pingback.put(entry.getKey(), entry.getValue());
                }
            }
            add(pingback);
        } catch (Exception e) {
            Logger.e("addStatisticsPingback(): ", e);
        }
    }

    public void sendVisitPingback(int requestVisitType, String act, CupidContext cupidContext) {
        try {
            JSONObject pingback = newPingback(act, cupidContext);
            pingback.put("visitType", requestVisitType);
            add(pingback);
        } catch (Exception e) {
            Logger.e("sendVisitPingback(): ", e);
        }
    }

    private JSONObject newPingback(String act, CupidContext cupidContext) throws Exception {
        JSONObject pingback = new JSONObject();
        pingback.put("act", act);
        pingback.put(PingbackConstants.SDK_VERSION, sdkVersion);
        pingback.put(PingbackConstants.APP_VERSION, appVersion);
        if (cupidContext != null) {
            pingback.put("playerId", cupidContext.getPlayerId());
            pingback.put("firstOpen", cupidContext.isFirstOpen());
            pingback.put("localData", cupidContext.isLocalData());
        }
        pingback.put("time", CupidUtils.getCurTime());
        return pingback;
    }

    private void add(JSONObject pingback) {
        synchronized (pending) {
            pending.add(pingback);
        }
    }

    /**
     * Sends the pending pingbacks, as the JSON array {"ads": [...]} in a POST body, on the calling
     * thread; those that fail to go stay pending.
     */
    public void sendPingbacks() {
        JSONArray batch = new JSONArray();
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            for (JSONObject pingback : pending) {
                batch.put(pingback);
            }
            pending.clear();
        }
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            body.put(PingbackConstants.ADS, batch);
            conn = (HttpURLConnection) new URL(PingbackConstants.PINGBACK_URL).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            Logger.d("sendPingbacks(): " + batch.length() + " sent, http " + code);
        } catch (Exception e) {
            Logger.e("sendPingbacks(): ", e);
            synchronized (pending) {
                for (int i = 0; i < batch.length(); i++) {
                    pending.add(batch.optJSONObject(i));
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
