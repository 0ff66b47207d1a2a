/*
 * Event type that hands the acceleration-exclusion flag chosen by WebEventFactory, unchanged, to
 * the WebViewEvent constructor.
 */
package com.norlelor.video.app.epg.web.g;

import com.norlelor.video.webview.event.WebViewEvent;

public class WebViewAccelerateEvent extends WebViewEvent {
    public WebViewAccelerateEvent(boolean isSearchModuleOpened) {
        super(isSearchModuleOpened);
    }
}
