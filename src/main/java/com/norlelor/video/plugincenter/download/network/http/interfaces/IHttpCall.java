package com.norlelor.video.plugincenter.download.network.http.interfaces;

import com.norlelor.video.plugincenter.download.network.http.Response;

/**
 * One HTTP exchange: run it, then read its response.
 */
public interface IHttpCall {

    void excute();

    Response getResponse();

    void setHttpListener(IHttpListener httpListener);
}
