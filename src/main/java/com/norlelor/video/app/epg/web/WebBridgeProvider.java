package com.norlelor.video.app.epg.web;

import com.norlelor.video.app.epg.web.jsbridge.WebBridgeHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.WebBridgeHandler;
import com.norlelor.video.webview.data.BridgeParams;

/**
 * Every call is forwarded to the static WebBridgeHelper, so instances hold no state of their own.
 */
public class WebBridgeProvider extends WebBridgeHandler.WebBridgeHandlerStub implements WebBridgeHandler {
    public String getNativeData(String key, String defValue) {
        return WebBridgeHelper.getNativeData(key, defValue);
    }

    @Override
    public String onBridgeExecute(int code, BridgeParams params){
        return WebBridgeHelper.onBridgeExecute(code, params);
    }

    public void putNativeData(String key, String data){
        WebBridgeHelper.putNativeData(key, data);
    }
}
