package com.norlelor.video.plugincenter.download.network.http;

/**
 * The text of an HTTP response.
 */
public class ResponseBody {

    private final String mResponseBody;

    public ResponseBody(String responseBody) {
        mResponseBody = responseBody;
    }

    public String getResponseBody() {
        return mResponseBody;
    }

    @Override
    public String toString() {
        return mResponseBody;
    }
}
