/*
 * Fetches the live polling window for one id. startRequest sends the request through the SDK's
 * DataManager with an Authorization header taken from SdkConfig. LivePollCallback accepts the
 * response only with HTTP 200 and API code 0 and takes its "data" field. parseResponse turns that
 * field into start and end times, parsed in GMT+08:00, and a next interval. The callback gets null
 * for an empty id, a missing DataManager, failing codes or an empty data field.
 */
package com.norlelor.video.player.ads;

import android.text.TextUtils;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

import com.norlelor.data.SdkConfig;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.PlayerSdkImpl;

import java.util.HashMap;

import org.json.JSONObject;

public class FetchLivePollTask {

    private final String qpId;
    private final ValueCallback<LivePollingInfo> callback;

    public FetchLivePollTask(String qpId, ValueCallback<LivePollingInfo> callback) {
        this.qpId = qpId;
        this.callback = callback;
    }

    /**
     * Tolerant parse: malformed JSON falls back to an empty object, and missing keys give empty
     * strings or 0, so a LivePollingInfo is returned in each case.
     */
    private static LivePollingInfo parseResponse(String data) {
        LogUtils.i("FetchLivePollTask", "convertResponse responseData = ", data);
        LivePollingInfo pollingInfo = new LivePollingInfo();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        }
        catch (Exception e) {
            // malformed data falls back to an empty object
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // org.json's optString returns "" and optLong returns 0 for absent keys; these defaults go
        // straight into the setters. Example: {"next":30} gives a next interval of 30 and empty st
        // and ed strings.
        String st = jsonObject.optString("st");
        String ed = jsonObject.optString("ed");
        long next = jsonObject.optLong("next");
        pollingInfo.setStartTime(AdUtils.parseTimeMillis(st, "GMT+08:00"));
        pollingInfo.setEndTime(AdUtils.parseTimeMillis(ed, "GMT+08:00"));
        pollingInfo.setNextInterval(next);
        return pollingInfo;
    }

    public void startRequest() {
        LogUtils.d("FetchLivePollTask", "startRequest qpId=" + this.qpId);
        // TextUtils.isEmpty covers both null and "", and either answers the callback with null at
        // once.
        if (TextUtils.isEmpty(this.qpId)) {
            LogUtils.w("FetchLivePollTask", "startRequest error qpId is null");
            this.callback.accept(null);
            return;
        }
        DataManager dataManager = PlayerSdkImpl.getInstance().getDataManager();
        if (dataManager == null) {
            LogUtils.w("FetchLivePollTask", "startRequest error dataManager is null");
            this.callback.accept(null);
        }
        // After a null DataManager has answered null above, this check keeps the request from
        // being sent.
        if (dataManager != null) {
            String url = "/api/live/poll?qipuId=" + this.qpId;
            HashMap<String, String> headers = new HashMap<String, String>();
            // The header value is whatever SdkConfig holds under the Authorization extra-info key.
            headers.put("Authorization", SdkConfig.getInstance().getExtraInfo("Authorization"));
            dataManager.fetchNetworkData("itv_live_livePoll", url, null, headers, new LivePollCallback(this.callback)).call();
        }
    }

    private static boolean isApiSuccess(int apiCode) {
        return apiCode == 0;
    }

    private static boolean isHttpOk(int code) {
        return code == 200;
    }

    private static class LivePollCallback implements INetworkDataCallback {
        private final ValueCallback<LivePollingInfo> callback;

        LivePollCallback(ValueCallback<LivePollingInfo> callback) {
            this.callback = callback;
        }

        @Override
        public void onDone(NetworkData data) {
            int apiCode = data.getApiCode();
            int httpCode = data.getHttpCode();
            LogUtils.d("FetchLivePollTask", "onDone result:" + data.getResponse());
            // Both must hold: API code 0 and HTTP 200; anything else yields null.
            if (FetchLivePollTask.isApiSuccess(apiCode) && FetchLivePollTask.isHttpOk(httpCode)) {
                JSONObject jsonObject;
                String responseJson = data.getResponse();
                try {
                    jsonObject = new JSONObject(responseJson);
                }
                catch (Exception e) {
                    jsonObject = null;
                }
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                jsonObject.optString("code");
                jsonObject.optString("msg");
                // For an object value, org.json's optString returns its JSON text, which
                // parseResponse then parses again.
                String subData = jsonObject.optString("data");
                // An empty data field passes null to the callback.
                if (this.callback != null && !StringUtils.isEmpty(subData)) {
                    LivePollingInfo info = FetchLivePollTask.parseResponse(subData);
                    this.callback.accept(info);
                } else if (this.callback != null) {
                    this.callback.accept(null);
                }
            } else {
                if (this.callback != null) {
                    this.callback.accept(null);
                }
            }
        }
    }

}
