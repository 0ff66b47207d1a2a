/*
 * Extends the base web SDK functions with native key/value storage, toasts, window dismissal and
 * notifications for binding results.
 */
package com.norlelor.video.app.epg.web.h;

import com.norlelor.video.webview.core.WebSDKFunContract;

public interface NativeBridge extends WebSDKFunContract.IFunBase {
    void dismissWindow();

    /**
     * Reads by string key what putNativeData stores. The second argument is the caller's fallback
     * value.
     */
    String getNativeData(String key, String def);

    void notifyBindWeChatSuccessByWindow(String data);

    void onBindDeviceIdSuccess(String data);

    void onBindWechatSuccess(String data);

    void putNativeData(String key, String value);

    void showToast(String data);
}
