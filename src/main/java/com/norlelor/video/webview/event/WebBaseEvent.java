package com.norlelor.video.webview.event;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of one page load: the web view it runs JS in, and what the load took from the web
 * cache and from a parallel HTML request.
 */
public class WebBaseEvent {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected WebView webView;
    protected final List<String> cacheHitList = new ArrayList<String>();
    protected final List<String> validResourceList = new ArrayList<String>();
    protected long requestHtmlTimeStamp;
    protected boolean parallelLoadSuccess;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /** Runs a "javascript:" url in the page, on the main thread. */
    public void loadJsMethod(final String js) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(js);
                }
            }
        });
    }

    public List<String> getCacheHitList() {
        return cacheHitList;
    }

    public List<String> getValidResourceList() {
        return validResourceList;
    }

    public void clearResourceList() {
        cacheHitList.clear();
        validResourceList.clear();
    }

    public long getRequestHtmlTimeStamp() {
        return requestHtmlTimeStamp;
    }

    public boolean isParallelLoadSuccess() {
        return parallelLoadSuccess;
    }
}
