/*
 * Sends a request either asynchronously with a callback or synchronously, returning the parsed
 * result.
 */
package com.norlelor.video.plugincenter.download.network.api;

import com.norlelor.video.plugincenter.download.network.http.Response;

public interface IHttpRequest<T> {
    void async(ApiCallback<T> apicallback);
    Response getResponse();
    T sync();
}
