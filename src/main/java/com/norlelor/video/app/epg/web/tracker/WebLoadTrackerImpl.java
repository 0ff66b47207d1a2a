package com.norlelor.video.app.epg.web.tracker;

import android.os.SystemClock;

import com.norlelor.video.widget.util.LogUtils;

/**
 * Logs how long the web view's set-up took and how long the page took from its show to its load
 * end, with the kind of its load event.
 */
public class WebLoadTrackerImpl implements WebLoadTracker {
    private static final String TAG = "EPG/WebLoadTracker";
    private long initStart;
    private long initTime;
    private long showTime;
    private String eventType = "";

    @Override
    public void onWebViewInitStart() {
        initStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void onWebViewInitEnd() {
        initTime = SystemClock.elapsedRealtime() - initStart;
        LogUtils.i(TAG, "web view init ms=", initTime);
    }

    @Override
    public void onShowPage() {
        showTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPageLoaded(String url) {
        long loadTime = showTime > 0 ? SystemClock.elapsedRealtime() - showTime : -1;
        LogUtils.i(TAG, "page loaded: ", url, ", load ms=", loadTime, ", init ms=", initTime, ", event=", eventType);
    }

    @Override
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
