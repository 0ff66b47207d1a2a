/*
 * Forwards player callbacks to the hosting web page: each PlaybackListener method formats a
 * javascript: URL naming a page function and hands it to the WebBaseEvent through loadJs.
 */
package com.norlelor.video.app.epg.web.cardcollect;

import com.norlelor.video.webview.event.WebBaseEvent;

/**
 * 播放回调管理器
 *
 */
public class WebJsBridge implements PlaybackListener {
    private WebBaseEvent webEvent;

    public WebJsBridge(WebBaseEvent webEvent) {
        this.webEvent = webEvent;
    }

    /**
     * Without a WebBaseEvent every notification is dropped silently.
     */
    private void loadJs(String js) {
        if (webEvent != null) {
            webEvent.loadJsMethod(js);
        }
    }

    @Override
    public void notifyBuyVisible(int tip) {
        // For example notifyBuyVisible(3) produces javascript:onBuyIsVisible('3'), so the page
        // receives the number as a quoted string.
        loadJs(String.format("javascript:onBuyIsVisible('%d')", tip));
    }

    @Override
    public void notifyScreenModeSwitched(int mode) {
        loadJs(String.format("javascript:onScreenModeSwitched('%d')", mode));
    }

    @Override
    public void notifyBackSubject() {
        loadJs("javascript:onBackSubject()");
    }

    @Override
    public void notifyVideoPluginSwitched(String entity) {
        loadJs(String.format("javascript:onVideoPluginSwitched('%s')", entity));
    }

    @Override
    public void onPlaybackFinished() {
        loadJs("javascript:onVideoPluginPlayFinished()");
    }
}
