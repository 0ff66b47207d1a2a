package com.norlelor.video.webview.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that drops the accessibility and search bridges the system adds to every WebView on
 * old Android versions, so that pages cannot reach them through JavaScript.
 */
public class SafeWebView extends WebView {
    public SafeWebView(Context context) {
        super(context);
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }
}
