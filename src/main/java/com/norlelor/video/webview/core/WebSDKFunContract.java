package com.norlelor.video.webview.core;

/**
 * The groups of functions a web page calls on the native side through the JS bridge.
 */
public interface WebSDKFunContract {

    /** Page basics: closing the page and the parameters handed to it. */
    interface IFunBase {
        void finish();

        String getParams();

        String getUserInfoParams(String callbackInfo);

        String getSupportMethodList(String paramJson);
    }

    /** Load results reported by the page itself. */
    interface IFunLoad {
        void onLoadCompleted();

        void onLoadFailed(String errCode);
    }

    /** Data exchanged with the page by key. */
    interface IFunNew {
        String getNativeData(String key, String param);

        void putNativeData(String key, String value);
    }

    /** User account events from the page. */
    interface IFunUser {
        void onLoginSuccess(String loginParams);

        void setActivityResult(String params, int resultCode);
    }

    /** Messages from the page to the native side. */
    interface IFunCommon {
        void handleMessageToNative(String message, String params);
    }
}
