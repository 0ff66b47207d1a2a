package com.pridelix.wspay;

import android.content.Context;

/**
 * Stand-in for the WS payment SDK (a billing and sign-in service, not rebuilt here). It keeps the
 * app id it is given; login never signs anyone in and answers onFail.
 */
public class WsPaySdk {
    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_NO_ACCOUNT = -2;

    private static final WsPaySdk INSTANCE = new WsPaySdk();
    private String appId;

    public static WsPaySdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public void login(Context context, WsAccountInfoCallback callback) {
        if (appId == null) {
            callback.onFail(ERROR_NOT_INITIALIZED, "not initialized");
        } else {
            callback.onFail(ERROR_NO_ACCOUNT, "no account");
        }
    }
}
