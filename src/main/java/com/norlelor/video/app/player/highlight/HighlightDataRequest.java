/*
 * Fetches one highlight video for a feature video from a server endpoint and reports the outcome
 * to a DataReadyListener with a status code. The codes are 0 when the response parsed (the
 * highlight may still be null), 1 for an empty or unparsable body, and 2 when nothing arrived
 * within one second. The HTTP call runs on an io thread and its result is delivered on the main
 * thread, where a main-looper Handler also holds the timeout. Whichever path runs first cancels
 * the other, either by clearing the handler or by disposing the subscription.
 */
package com.norlelor.video.app.player.highlight;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.data.provider.video.VideoItem;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.drm.DrmManager;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class HighlightDataRequest {
    private static final String TAG = "Player/highlight/HighlightDataRequest";

    /**
     * Does nothing when featureVideo or listener is null, so the listener is not called in that
     * case. switchParam is passed through unchanged as the "switch" query parameter.
     */
    public void requestHighlight(final IVideo featureVideo, String switchParam, final DataReadyListener listener) {
        LogUtils.i(TAG, "request() switchParam: ", switchParam, "; featureVideo: ", featureVideo);
        if (featureVideo != null && listener != null) {
            Observable<HttpResponse> observable = HttpFactory.get(ServerUrlHelper.getBaseUrl() + "api/bi/sample").param("qipuId", featureVideo.getTvId()).param("switch", switchParam).param("chnId", String.valueOf(featureVideo.getChannelId())).param("deviceId", DeviceUtils.getDeviceId()).param("passportId", GetInterfaceTools.getIGalaAccountManager().getUID()).param("vipType", GetInterfaceTools.getIGalaAccountManager().getRequestUserType()).param("drmEnabled", String.valueOf(DrmManager.getInstance().isDrmEnabled())).async(true).requestName("highlight_request").createObservable();
            // Bound to the main looper so the timeout runs on the same thread as accept, which
            // lets accept cancel it with removeCallbacksAndMessages.
            final Handler handler = new Handler(Looper.getMainLooper());
            final Disposable disposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HttpResponse>() {
                public void accept(HttpResponse response) {
                    // Clears the pending timeout first, so a response that arrives in time does
                    // not also produce a status 2 callback.
                    handler.removeCallbacksAndMessages(null);
                    LogUtils.i(HighlightDataRequest.TAG, "accept() response:", response.getContent());
                    if (StringUtils.isEmpty(response.getContent())) {
                        listener.onDataReady(featureVideo, null, 1);
                        return;
                    }
                    try {
                        VideoItem highlightVideo = null;
                        // Expected shape is {"data":{"epg":[{...}, ...]}}, and only the first epg
                        // element is used. A missing data object, a missing or empty epg array, or
                        // a null first element leaves highlightVideo null but still reports status
                        // 0.
                        JSONObject dataObject = JSON.parseObject(response.getContent()).getJSONObject("data");
                        JSONArray array;
                        if (!(dataObject == null || (array = dataObject.getJSONArray("epg")) == null || array.isEmpty())) {
                            JSONObject object = array.getJSONObject(0);
                            if (object != null) {
                                EPGData epgData = object.toJavaObject(EPGData.class);
                                if (epgData != null) {
                                    highlightVideo = new VideoItem(epgData.toAlbum());
                                }
                            }
                        }
                        LogUtils.i(HighlightDataRequest.TAG, "accept() highlight:", highlightVideo);
                        listener.onDataReady(featureVideo, highlightVideo, 0);
                    } catch (Exception e) {
                        LogUtils.w(HighlightDataRequest.TAG, "accept() exception:", e.getMessage());
                        listener.onDataReady(featureVideo, null, 1);
                    }
                }
            });
            // give up on the request if no response arrives within one second
            handler.postDelayed(new Runnable() {
                public void run() {
                    LogUtils.w(HighlightDataRequest.TAG, "request() timeout");
                    // Disposing keeps a late response from reaching accept after the timeout has
                    // already reported status 2.
                    disposable.dispose();
                    listener.onDataReady(featureVideo, null, 2);
                }
            }, 1000);
        }
    }
}
