package com.norlelor.sdk.player.data.common;

/**
 * The outcome of a network fetch: the API code (0 when the transfer succeeded), the HTTP status
 * and the response body.
 */
public class NetworkData {
    private final int mApiCode;
    private final int mHttpCode;
    private final String mResponse;

    public NetworkData(int apiCode, int httpCode, String response) {
        mApiCode = apiCode;
        mHttpCode = httpCode;
        mResponse = response;
    }

    public int getApiCode() {
        return mApiCode;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public String getResponse() {
        return mResponse;
    }

    @Override
    public String toString() {
        return "NetworkData{apiCode=" + mApiCode + ", httpCode=" + mHttpCode + "}";
    }
}
