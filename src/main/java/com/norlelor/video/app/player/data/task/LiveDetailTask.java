/*
 * Fetches the detail of one live program by id over HTTP and passes it to a ValueCallback as
 * EPGData. The callback gets null when the id is empty, the request fails or the body yields no
 * data object. A null callback drops every result. callbackOnMain picks whether the HTTP callback
 * runs on the main thread or the default thread.
 */
package com.norlelor.video.app.player.data.task;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.rxjava2.CallbackThread;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

public class LiveDetailTask {

    private final String logTag = "FetchLiveDetailTask";

    private final String liveId;
    private final ValueCallback<EPGData> callback;
    private final boolean callbackOnMain;

    public LiveDetailTask(String liveId, ValueCallback<EPGData> callback, boolean callbackOnMain) {
        this.liveId = liveId;
        this.callback = callback;
        this.callbackOnMain = callbackOnMain;
    }

    public void startRequest() {
        if (TextUtils.isEmpty(liveId)) {
            LogUtils.e(logTag, "startRequest liveId is null");
            if (callback != null) {
                callback.accept(null);
            }
            return;
        }
        LogUtils.d(logTag, "startRequest liveQpId=", liveId);
        // The id is sent asynchronously as the qipuId query parameter to the detail path on the
        // live server.
        HttpFactory.get(ServerUrlHelper.getLiveServerUrl() + "api/live/detail")
                .param("qipuId", liveId).async(true).requestName("live_detail")
                .callbackThread(callbackOnMain? CallbackThread.MAIN : CallbackThread.DEFAULT)
                .execute(new HttpCallBack<HttpResponse>() {
                    @Override
                    public void onResponse(HttpResponse result) {
                        // Expects a non-null response; the response carries no success check, so
                        // a body that does not parse or has no "data" object reports null.
                        String content = result.getContent();
                        Log.e(LiveDetailTask.this.logTag, String.valueOf(content));
                        EPGData epgData = null;
                        try {
                            // Only the "data" object of the JSON body is mapped to EPGData. A body
                            // without that object leaves epgData null.
                            JSONObject jsonObject = JSON.parseObject(content);
                            JSONObject dataObj = jsonObject != null ? jsonObject.getJSONObject("data") : null;
                            if (dataObj != null) {
                                epgData = dataObj.toJavaObject(EPGData.class);
                            }
                        } catch (Exception e) {
                            LogUtils.e(LiveDetailTask.this.logTag, "parse content failed=", e);
                        }
                        if (epgData == null) {
                            LogUtils.e(LiveDetailTask.this.logTag, "epgData is null. return");
                            if (callback != null) {
                                callback.accept(null);
                            }
                        } else {
                            LogUtils.d(LiveDetailTask.this.logTag, "epgData:", JSON.toJSONString(epgData));
                            if (callback != null) {
                                callback.accept(epgData);
                            }
                        }

                    }

                    @Override
                    public void onFailure(ApiException error) {
                        // Failures report null just like an empty id, so the value alone does not
                        // tell the two apart.
                        super.onFailure(error);
                        LogUtils.e(LiveDetailTask.this.logTag, "startRequest onFailure=", error);
                        if (callback != null) {
                            callback.accept(null);
                        }
                    }
                });
    }
}
