/*
 * Adapts the static methods of the jsbridge WebBridgeHandler to the instance-based
 * WebBridgeHandler interface, so an object can be handed out as its implementation.
 */
package com.norlelor.video.app.epg.web;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.WebBridgeHandler;
import com.norlelor.video.webview.data.BridgeParams;

/**
 * Every call is forwarded to the static jsbridge.WebBridgeHandler, so instances hold no state of their own.
 */
public class WebBridgeProvider extends WebBridgeHandler.WebBridgeHandlerStub implements WebBridgeHandler {
    /**
     * defValue is passed on unchanged; the static handler decides when it is returned.
     */
    public String getNativeData(String key, String defValue) {
        return com.norlelor.video.app.epg.web.jsbridge.WebBridgeHandler.getNativeData(key, defValue);
    }

    @Override
    public String onBridgeExecute(int code, BridgeParams params){
        // The integer code and params go through untouched, and the handler's string result is
        // returned as is.
        return com.norlelor.video.app.epg.web.jsbridge.WebBridgeHandler.onBridgeExecute(code, params);
    }

    public void putNativeData(String key, String data){
        com.norlelor.video.app.epg.web.jsbridge.WebBridgeHandler.putNativeData(key, data);
    }
}
