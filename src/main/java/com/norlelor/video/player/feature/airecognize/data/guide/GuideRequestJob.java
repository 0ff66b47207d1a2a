/*
 * Fetches guide entries for one video id from the guide endpoint and appends them, parsed into
 * AIRecognizeGuideBean objects, to the job's list. onRun builds a query from the id and the device
 * id and sends the request through the SDK DataManager. The callback hands the response to
 * handleResponse and then reports success. A reply that fails the API, HTTP or aiCode check
 * therefore still ends the job successfully, with no items added. Within this class, only a
 * missing DataManager makes the job fail.
 */
package com.norlelor.video.player.feature.airecognize.data.guide;

import android.text.TextUtils;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;

import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeGuideBean;
import com.norlelor.video.player.feature.airecognize.utils.QueryStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideRequestJob extends BaseDetailJobWithId<List<AIRecognizeGuideBean>> {
    /**
     * The identity hash in the tag lets log lines from separate instances be told apart.
     */
    private final String logTag = "AIGuideRequestJob@" + Integer.toHexString(hashCode());
    private final String qipuId;

    public GuideRequestJob(String qipuId) {
        // The result list is a CopyOnWriteArrayList, so readers can iterate it while the network
        // callback appends to it.
        super("AIGuideRequestJob", new CopyOnWriteArrayList<AIRecognizeGuideBean>());
        this.qipuId = qipuId;
    }

    private void handleResponse(NetworkData response) {
        int apiCode = response.getApiCode();
        int httpCode = response.getHttpCode();
        LogUtils.i(logTag, "onDone apiCode:", apiCode, ",httpCode:", httpCode);

        String result = response.getResponse();
        LogUtils.d(logTag, "result:", result);

        // Both checks must pass: apiCode must be exactly 0 and httpCode must lie in 200..299. For
        // example, 204 continues, while 304 returns with the list untouched.
        if(!isApiSuccess(apiCode))
            return;

        if(!isHttpSuccess(httpCode))
            return;

        JSONObject json;
        // A body that is not valid JSON becomes an empty object; optJSONArray then yields null and
        // nothing is added, instead of an exception escaping the callback.
        try {
            json = new JSONObject(result);
        } catch (Exception e) {
            json = new JSONObject();
        }
        JSONArray data = json.optJSONArray("data");
        String aiCode = json.optString("aiCode");
        LogUtils.i(logTag, "onDataReady  aiCode:", aiCode, ",data:", data);

        List<AIRecognizeGuideBean> list = new ArrayList<AIRecognizeGuideBean>();
        // Items are taken only when aiCode is empty or missing, or equals "A00000"; any other
        // aiCode leaves the list empty even with a data array present.
        if(TextUtils.isEmpty(aiCode) || TextUtils.equals(aiCode, "A00000")) {
            if (data != null) {
                for (int i = 0; i < data.length(); ++i) {
                    list.add(parseItem(data.optJSONObject(i)));
                }
            }
        }
        // Parsing into a local list first means the shared list receives the whole batch in a
        // single addAll.
        getData().addAll(list);
    }

    private AIRecognizeGuideBean parseItem(JSONObject json) {
        AIRecognizeGuideBean result = new AIRecognizeGuideBean();
        result.setResType(json.optString("resType"));
        result.setResId(json.optString("resId"));
        result.setShortName(json.optString("shortName"));
        result.setBeginMilli(json.optInt("beginMilli"));
        result.setEndMilli(json.optInt("endMilli"));
        JSONArray axis = json.optJSONArray("axis");
        // The axis is kept only when it has at least four entries. A three-element array leaves
        // the bean's axis unset, while six values are all copied.
        if (axis != null && axis.length() > 3) {
            int[] ints = new int[axis.length()];
            for (int i = 0; i < axis.length(); ++i) {
                ints[i] = axis.optInt(i);
            }
            result.setAxis(ints);
        }
        return result;
    }

    @Override
    public void onRun(final JobCallback callback) {

        LogUtils.i(logTag, "start request");
        DataManager dataManager = PlayerSdk.getInstance().getDataManager();
        if (dataManager == null) {
            notifyJobFail(callback, null);
            return;
        }
        String url = "/api/qiguan/guide";

        Map<String, String> params = new HashMap<>();
        params.put("qipuId", qipuId);
        params.put("deviceId", DeviceUtils.getDeviceId());

        INetworkDataCallback listener = new INetworkDataCallback() {
            @Override
            public void onDone(NetworkData networkData) {
                // A cancelled job returns without notifying, so nothing is added and neither
                // success nor failure is reported from here.
                if(callback.isCancelled()) {
                    LogUtils.i(logTag, "onDone is cancelled");
                    return;
                }

                // A null response counts as success with an empty list; OldBgmRequestJob fails the
                // job in the same case.
                if (networkData == null) {
                    LogUtils.w(logTag, "onDone data is null");
                    notifyJobSuccess(callback);
                    return;
                }

                LogUtils.i(logTag, "onDone apiCode=", networkData.getApiCode(), " httpCode=", networkData.getHttpCode());
                handleResponse(networkData);
                notifyJobSuccess(callback);
            }
        };
        dataManager.fetchNetworkData("itv_qiguanGuide", url + QueryStringUtils.buildQueryString(params), "", null, listener).call();
    }

    private boolean isApiSuccess(int apiCode) {
        return apiCode == 0;
    }

    private boolean isHttpSuccess(int httpCode) {
        return httpCode >= 200 && httpCode < 300;
    }
}
