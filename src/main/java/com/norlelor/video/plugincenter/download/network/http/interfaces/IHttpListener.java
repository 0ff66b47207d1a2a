package com.norlelor.video.plugincenter.download.network.http.interfaces;

import com.norlelor.video.plugincenter.download.network.http.Response;

/**
 * Result of an HTTP call.
 */
public interface IHttpListener {

    void onSuccess(Response response);

    void onFail(int httpCode, int errorCode, String errMsg);
}
