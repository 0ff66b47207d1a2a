/*
 * Requests background-music guide entries for one video id from the BGM endpoint and appends the
 * parsed entries to the job's list. The request carries the given authorization value as an
 * Authorization header. Every bean is stamped with the resType passed to the constructor, and its
 * start and end times are converted from text fields by TimeUtils. Unlike GuideRequestJob, a null
 * response fails the job. A response that fails the API or HTTP check, or that has no data array,
 * still succeeds with no items.
 */
package com.norlelor.video.player.feature.airecognize.data.guide;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;

import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeGuideBean;
import com.norlelor.video.player.feature.airecognize.data.TimeUtils;
import com.norlelor.video.player.feature.airecognize.utils.QueryStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldBgmRequestJob extends BaseDetailJobWithId<List<AIRecognizeGuideBean>> {
    private final String logTag = "AIGuideOldBgmRequestJob@" + Integer.toHexString(hashCode());
    private final String resType;
    private final String qipuId;
    private final String authorization;

    public OldBgmRequestJob(String qipuId, String authorization, String resType) {
        super("AIGuideOldBgmRequestJob", new CopyOnWriteArrayList<AIRecognizeGuideBean>());
        LogUtils.d(logTag, "AIGuideOldBgmRequestJob() resType=", resType);
        this.resType = resType;
        this.qipuId = qipuId;
        this.authorization = authorization;
    }

    private void handleResponse(NetworkData response) {
        int apiCode = response.getApiCode();
        int httpCode = response.getHttpCode();
        LogUtils.i(logTag, "onDone apiCode:", apiCode, ",httpCode:", httpCode);

        String result = response.getResponse();
        LogUtils.d(logTag, "result:", result);

        // apiCode must be 0 and httpCode must be 2xx; for example, apiCode 0 with httpCode 500
        // returns before any parsing.
        if(!isApiSuccess(apiCode))
            return;

        if(!isHttpSuccess(httpCode))
            return;

        JSONObject json;
        try {
            // Unparseable text becomes an empty object, which then takes the null-data branch
            // below and logs a warning.
            json = new JSONObject(result);
        } catch (Exception e) {
            json = new JSONObject();
        }
        JSONArray data = json.optJSONArray("data");
        // There is no aiCode check here, unlike GuideRequestJob; any data array that is present is
        // parsed.
        if (data == null) {
            LogUtils.w(logTag, "onRequestDone data is null");
            return;
        }
        List<AIRecognizeGuideBean> beanList = new ArrayList<AIRecognizeGuideBean>();
        for (int i = 0; i < data.length(); ++i) {
            beanList.add(parseItem(data.optJSONObject(i)));
        }
        getData().addAll(beanList);
    }

    private AIRecognizeGuideBean parseItem(JSONObject json) {
        AIRecognizeGuideBean bean = new AIRecognizeGuideBean();
        // resType comes from the constructor, not from the response, so every item produced by one
        // job shares it.
        bean.setResType(resType);
        // This endpoint uses different keys from the guide endpoint: id and name map onto resId
        // and shortName. No axis is read, so the axis keeps the bean's default.
        bean.setResId(json.optString("id"));
        bean.setShortName(json.optString("name"));
        // Times arrive as strings and go through TimeUtils.parseTimeToMillis, so the accepted
        // format is whatever that helper parses.
        bean.setBeginMilli(TimeUtils.parseTimeToMillis(json.optString("startTime")));
        bean.setEndMilli(TimeUtils.parseTimeToMillis(json.optString("endTime")));
        return bean;
    }

    @Override
    public void onRun(final JobCallback callback) {

        LogUtils.i(logTag, "start request");
        DataManager dataManager = PlayerSdk.getInstance().getDataManager();
        if (dataManager == null) {
            notifyJobFail(callback, null);
            return;
        }
        String url = "/api/ai/bgm/guide";

        Map<String, String> headers = new HashMap<>();
        // A null authorization is still stored, since HashMap accepts null values.
        headers.put("Authorization", authorization);

        Map<String, String> params = new HashMap<>();
        params.put("qipuId", qipuId);

        INetworkDataCallback listener = new INetworkDataCallback() {
            @Override
            public void onDone(NetworkData networkData) {
                // After cancellation the callback returns without touching the list or reporting
                // any result.
                if(callback.isCancelled()) {
                    LogUtils.i(logTag, "onDone is cancelled");
                    return;
                }

                // Here a null response fails the job, whereas GuideRequestJob treats it as
                // success.
                if (networkData == null) {
                    LogUtils.w(logTag, "onDone data is null");
                    notifyJobFail(callback, null);
                    return;
                }

                LogUtils.i(logTag, "onDone apiCode=", networkData.getApiCode(), " httpCode=", networkData.getHttpCode());
                handleResponse(networkData);
                notifyJobSuccess(callback);
            }
        };
        dataManager.fetchNetworkData("itv_aiBgmGuide", url + QueryStringUtils.buildQueryString(params), "", headers, listener).call();
    }

    private boolean isApiSuccess(int apiCode) {
        return apiCode == 0;
    }

    private boolean isHttpSuccess(int httpCode) {
        return httpCode >= 200 && httpCode < 300;
    }
}
