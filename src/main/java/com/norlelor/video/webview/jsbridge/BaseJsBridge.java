package com.norlelor.video.webview.jsbridge;

/**
 * Base of the objects that are added to a web view as its JavaScript interface
 * (see AbsWebView.getJSInterfaceObject).
 */
public class BaseJsBridge {
}
