package com.norlelor.video.app.epg.web.listener;

/**
 * Told when the web view leaves its page: back to the previous one, or on to a new one (the page's
 * window player is released then).
 */
public interface IWebPageStatusListener {
    void onGoBack();

    void onNewPage();
}
