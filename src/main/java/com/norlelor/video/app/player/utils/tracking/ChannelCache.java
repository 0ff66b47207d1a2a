package com.norlelor.video.app.player.utils.tracking;

import android.os.SystemClock;

import com.norlelor.video.widget.util.LogUtils;

/**
 * Tracks a data task's request: startRequest notes the API, the key it asks for and the start
 * time; the outcome (ChannelCacheItem) is logged with the time the request took.
 */
public class ChannelCache {
    private static final String TAG = "ChannelCache";
    private String api;
    private String key;
    private long startTime;

    public void startRequest(String api, String key) {
        this.api = api;
        this.key = key;
        this.startTime = SystemClock.uptimeMillis();
    }

    public void onRequestSuccess(ChannelCacheItem item) {
        LogUtils.d(TAG, "request ", api, " (", key, ") succeeded in ", elapsed(), "ms, title=", item.getTitle());
    }

    public void onRequestFailure(ChannelCacheItem item) {
        LogUtils.e(TAG, "request ", api, " (", key, ") failed after ", elapsed(), "ms, code=", item.getErrorCode(), ", title=", item.getTitle());
    }

    private long elapsed() {
        return startTime > 0 ? SystemClock.uptimeMillis() - startTime : -1;
    }
}
