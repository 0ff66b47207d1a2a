/*
 * Shared base for bridge classes, holding the context, web view data and window callback that
 * subclasses read; the setters replace the last two, and reset clears only the listener.
 */
package com.norlelor.video.app.epg.web.jsbridge;

import android.content.Context;

import com.norlelor.video.app.epg.web.window.listener.WebWindowCallback;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebViewDataImpl;

public class BaseJsBridge2 {
    protected Context context;
    protected WebViewDataImpl webViewData;
    protected WebWindowCallback listener;

    /**
     * Leaves context and webViewData in place; a subclass with more state overrides this and calls
     * super.
     */
    public void reset() {
        listener = null;
    }

    public void setListener(WebWindowCallback listener) {
        this.listener = listener;
    }

    public void setWebViewData(WebViewDataImpl webViewData) {
        this.webViewData = webViewData;
    }
}
