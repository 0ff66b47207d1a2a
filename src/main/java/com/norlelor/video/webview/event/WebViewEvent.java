package com.norlelor.video.webview.event;

/**
 * Page load events of a plain web view; accelerateExclude keeps the page out of the web cache and
 * the parallel HTML request.
 */
public class WebViewEvent extends WebBaseEvent {
    protected final boolean accelerateExclude;

    public WebViewEvent(boolean accelerateExclude) {
        this.accelerateExclude = accelerateExclude;
    }
}
