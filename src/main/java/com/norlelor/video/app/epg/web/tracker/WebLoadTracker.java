package com.norlelor.video.app.epg.web.tracker;

/**
 * Times a web page's load: the web view's set-up, the page's show and its load end.
 */
public interface WebLoadTracker {
    /** Told when the web view has loaded its page. */
    interface LoadStateListener {
        void onLoadFinished();
    }

    void onWebViewInitStart();

    void onWebViewInitEnd();

    void onShowPage();

    void onPageLoaded(String url);

    /** The kind of the page's load event (WebBaseEvent's class: plain or accelerated). */
    void setEventType(String eventType);
}
