/*
 * Exposes native callbacks to page script as a JavaScript bridge. Each call is forwarded to one of
 * four delegates set by the host: IFunBase, IFunLoad, IFunNew or IFunUser. Every forwarding method
 * checks its delegate first, so with no delegate a void call does nothing and a String call
 * returns an empty string. WebView invokes @JavascriptInterface methods on its own background
 * thread, so the delegates run there, not on the UI thread.
 */
package com.norlelor.video.player.ui.ad;

import android.webkit.JavascriptInterface;

import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.webview.core.WebSDKFunContract;
import com.norlelor.video.webview.core.WebSDKFunContract.IFunBase;
import com.norlelor.video.webview.core.WebSDKFunContract.IFunLoad;
import com.norlelor.video.webview.core.WebSDKFunContract.IFunNew;
import com.norlelor.video.webview.core.WebSDKFunContract.IFunUser;
import com.norlelor.video.webview.jsbridge.BaseJsBridge;

public class WebFunManager extends BaseJsBridge implements WebSDKFunContract.IFunBase,
        WebSDKFunContract.IFunLoad, WebSDKFunContract.IFunNew, WebSDKFunContract.IFunUser {

    private WebSDKFunContract.IFunNew funNew;
    private WebSDKFunContract.IFunUser funUser;
    private WebSDKFunContract.IFunBase funBase;
    private WebSDKFunContract.IFunLoad funLoad;

    public IFunNew getFunNew() {
        return funNew;
    }

    public IFunUser getFunUser() {
        return funUser;
    }

    public IFunBase getFunBase() {
        return funBase;
    }

    public IFunLoad getFunLoad() {
        return funLoad;
    }


    public void setFunNew(IFunNew funNew) {
        this.funNew = funNew;
    }

    public void setFunUser(IFunUser funUser) {
        this.funUser = funUser;
    }

    @JavascriptInterface
    @Override
    public void finish() {
        if (getFunBase() != null) {
            getFunBase().finish();
        }
    }

    /**
     * Returns this so setFunBase and setFunLoad can be chained; setFunNew and setFunUser return
     * nothing.
     */
    public WebFunManager setFunBase(IFunBase funBase) {
        this.funBase = funBase;
        return this;
    }

    @JavascriptInterface
    @Override
    public String getNativeData(String key, String param) {
        LogUtils.d("Player/web/WebFunManager", "H5 getNativeData");
        if (getFunNew() != null) {
            return getFunNew().getNativeData(key, param);
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String getParams() {
        if (getFunBase() != null) {
            return getFunBase().getParams();
        }
        return "";
    }

    /**
     * Only logs the request and always returns an empty string; no delegate is consulted.
     */
    @JavascriptInterface
    @Override
    public String getSupportMethodList(String paramJson) {
        LogUtils.d("Player/web/WebFunManager", "H5 getSupportMethodList " + "paramJson: " + paramJson);
        return "";
    }

    @JavascriptInterface
    @Override
    public String getUserInfoParams(String callbackInfo) {
        if (getFunBase() != null) {
            return getFunBase().getUserInfoParams(callbackInfo);
        }
        return "";
    }


    public WebFunManager setFunLoad(IFunLoad funLoad) {
        this.funLoad = funLoad;
        return this;
    }

    @JavascriptInterface
    @Override
    public void onLoadCompleted() {
        LogUtils.d("Player/web/WebFunManager", "H5 onLoadCompleted");
        // Prints the stack trace of a freshly created exception before forwarding, recording the
        // call path that reached this callback.
        new Exception("this is a log").printStackTrace();
        if (getFunLoad() != null) {
            getFunLoad().onLoadCompleted();
        }
    }

    @JavascriptInterface
    @Override
    public void onLoadFailed(String errCode) {
        LogUtils.d("Player/web/WebFunManager", "H5 onLoadFailed");
        if (getFunLoad() != null) {
            getFunLoad().onLoadFailed(errCode);
        }
    }

    @JavascriptInterface
    @Override
    public void onLoginSuccess(String loginParams) {
        if (getFunUser() != null) {
            getFunUser().onLoginSuccess(loginParams);
        }
    }

    @JavascriptInterface
    @Override
    public void putNativeData(String key, String value) {
        if (getFunNew() != null) {
            getFunNew().putNativeData(key, value);
        }
    }

    @JavascriptInterface
    @Override
    public void setActivityResult(String params, int resultCode) {
        if (getFunUser() != null) {
            getFunUser().setActivityResult(params, resultCode);
        }
    }
}
