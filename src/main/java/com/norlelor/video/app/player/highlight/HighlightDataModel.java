/*
 * Fetches highlight data for each feature video, stores it, and gives results to callers either at
 * once or when a request already in flight completes. Requests start early: when the next video is
 * ready while playing, for the next video when playback starts, and when history is ready. Each
 * request is gated by HighlightSwitchDataModel. mResultMap holds, per feature video, the highlight
 * and a status, where -1 marks a request in flight and 2 marks a failure that may be retried.
 * Callers who arrive during a request wait in OnDataLoadObservableMap. When the request callback
 * fires, the result is stored and tagged as a highlight of its feature, then sent to the direct
 * listener and then to the waiting callers.
 */
package com.norlelor.video.app.player.highlight;

import android.util.Pair;

import base.dispatch.common.core.ListenerGroup;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.DataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnNextVideoReadyEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HighlightDataModel implements DataModel {

    private final String TAG = "HighlightDataModel@" + Integer.toHexString(this.hashCode());
    /**
     * Maps each feature video to a pair of its highlight (null when none) and its request status.
     */
    private Map<IVideo, Pair<IVideo, Integer>> mResultMap = new ConcurrentHashMap();
    private OverlayContext mOverlayContext;
    /**
     * Holds the callers that asked while a request was in flight. The entry for a video is removed
     * once its result has been delivered.
     */
    private Map<IVideo, OnDataLoadObservable> OnDataLoadObservableMap = new ConcurrentHashMap();
    /**
     * Created on the first request and reused for every later one.
     */
    private HighlightDataRequest mDataRequest;

    public HighlightDataModel(OverlayContext context) {
        this.mOverlayContext = context;
        mOverlayContext.registerReceiver(OnNextVideoReadyEvent.class, mOnNextVideoReadyEventReceiver);
        mOverlayContext.registerReceiver(OnPlayerStateEvent.class, mOnPlayerStateEventReceiver);
    }

    private final EventReceiver<OnNextVideoReadyEvent> mOnNextVideoReadyEventReceiver = new EventReceiver<OnNextVideoReadyEvent>() {
        @Override
        public void onReceive(OnNextVideoReadyEvent event) {
            PlayerStatus status = mOverlayContext.getPlayerManager().getStatus();
            LogUtils.d(TAG, "onReceive() OnNextVideoReadyEvent PlayerStatus:", status, "; next:", event.getVideo());
            if (event.getVideo() != null && event.getVideo().getVideoSource() != VideoSource.HIGHLIGHT && status == PlayerStatus.PLAYING) {
                requestData(event.getVideo(), null);
            }
        }
    };

    private final EventReceiver<OnPlayerStateEvent> mOnPlayerStateEventReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            LogUtils.d(TAG, "onReceive() OnPlayerStateEvent ", event);
            switch (event.getState()) {
                case ON_STARTED:
                    //提前启动下一跳的精彩看点接口
                    IVideo next = mOverlayContext.getVideoProvider().getNext();
                    if (next != null) {
                        requestData(next, null);
                    }
                    break;
            }
        }
    };

    /**
     * Returns without calling loadListener when the video is null or highlights are disabled for
     * it. In that case a caller coming from getHighlightData gets no callback.
     */
    private void requestData(IVideo video, DataReadyListener loadListener) {
        if (video == null) {
            return;
        }
        HighlightSwitchDataModel dataModel = mOverlayContext.getDataModel(HighlightSwitchDataModel.class);
        if (!dataModel.isHighlightEnable(video)) {
            LogUtils.i(TAG, "requestData() highlight feature is not available");
            return;
        }
        LogUtils.i(TAG, "requestData() requestStatus:", mResultMap.get(video) == null ? "null" : mResultMap.get(video).second,
                "; feature:", video);
        // status 2: previous request failed, request again; -1: requesting
        if (mResultMap.get(video) == null || mResultMap.get(video).second == 2) {
            // Marking the status as -1 before the request starts means a repeat call sees it as in
            // flight. Callers that ask meanwhile are queued instead of starting a second request.
            // Only a missing entry or status 2 leads to a new request.
            mResultMap.put(video, new Pair(null, -1));
            if (mDataRequest == null) {
                mDataRequest = new HighlightDataRequest();
            }
            LogUtils.i(TAG, "requestData() start request...");
            String switchParam = dataModel.getSwitchParam(video);
            mDataRequest.requestHighlight(video, switchParam, new DataReadyListener() {
                @Override
                public void onDataReady(IVideo videoParam, IVideo result, int status) {
                    // The result is stored before any listener runs, so a getHighlightData call
                    // made from inside a callback sees the finished status.
                    mResultMap.put(videoParam, new Pair(result, status));
                    if (result != null) {
                        // Tagging the result as HIGHLIGHT makes the hooks and receivers skip it,
                        // and the feature link lets the controller record history for the feature.
                        result.setVideoSource(VideoSource.HIGHLIGHT);
                        result.setFeatureEpisodeVideoData(videoParam);
                    }
                    if (loadListener != null) {
                        loadListener.onDataReady(videoParam, result, status);
                    }
                    // Waiting callers are notified after the direct listener. They are then
                    // cleared and removed, so each is called only once.
                    OnDataLoadObservable observable = OnDataLoadObservableMap.get(videoParam);
                    if (observable != null) {
                        observable.onDataReady(videoParam, result, status);
                        observable.clear();
                        OnDataLoadObservableMap.remove(videoParam);
                    }
                }
            });
        }
    }

    public void afterHistoryReady(IVideo video) {
        if (video.getVideoSource() != VideoSource.HIGHLIGHT) {
            LogUtils.i(TAG, "afterHistoryReady() video:", video);
            requestData(video, null);
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * A null video is answered at once with status -2. A finished request is answered from the
     * stored result, even with status 2, which is not retried here. An in-flight request queues
     * the listener. A video never requested starts a request with this listener. The listener must
     * be non-null.
     */
    public void getHighlightData(IVideo video, DataReadyListener listener) {
        LogUtils.i(TAG, "getHighlightData() feature:", video);
        if (video == null) {
            listener.onDataReady(null, null, -2);
            return;
        }
        Pair<IVideo, Integer> result = mResultMap.get(video);
        if (result != null) {
            if (result.second == -1) {
                LogUtils.i(TAG, "getHighlightData() the interface is requesting, add listener and waiting...");
                OnDataLoadObservable observable = OnDataLoadObservableMap.get(video);
                // The first caller to wait on a video creates its waiter group.
                if (observable == null) {
                    observable = new OnDataLoadObservable();
                    OnDataLoadObservableMap.put(video, observable);
                }
                observable.addListener(listener);
            } else {
                LogUtils.i(TAG, "getHighlightData() the interface has finished, return the highlight:", result.first, "; status:", result.second);
                listener.onDataReady(video, result.first, result.second);
            }
        } else {
            LogUtils.i(TAG, "getHighlightData() this video don't request the interface, request it");
            requestData(video, listener);
        }
    }

    /**
     * Passes one completion callback on to every listener registered in the group.
     */
    private static class OnDataLoadObservable extends ListenerGroup<DataReadyListener> implements DataReadyListener {
        @Override
        public void onDataReady(IVideo feature, IVideo highlight, int status) {
            for (DataReadyListener listener : getListeners()) {
                listener.onDataReady(feature, highlight, status);
            }
        }
    }

    /**
     * Waiting callers are dropped without being notified. Clearing the results makes later calls
     * request again.
     */
    public void release() {
        LogUtils.d(TAG, "release()");
        OnDataLoadObservableMap.clear();
        mResultMap.clear();
    }
}
