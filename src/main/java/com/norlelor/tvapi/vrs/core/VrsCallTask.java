/*
 * Adapts an ApiCallback to a VRS server request. When onSuccess fires, it takes a new serial id
 * and a start time, asks the server for a ResultCallback, and passes the URL, headers and callback
 * to the server's fetcher. onError forwards the exception to the VRS callback unchanged.
 */
package com.norlelor.tvapi.vrs.core;

import android.os.SystemClock;

import com.norlelor.tvapi.TVApiHeader;
import com.norlelor.tvapi.crypto.SerialGenerator;
import com.norlelor.tvapi.tv2.api.ApiCallback;
import com.norlelor.tvapi.tv2.api.ApiService;
import com.norlelor.tvapi.vrs.IVrsCallback;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.api.ApiResponse;
import com.norlelor.video.api.UrlBuilder;
import com.norlelor.video.api.async.ResultCallback;

import java.util.LinkedList;
import java.util.List;

public final class VrsCallTask
    implements ApiCallback
{

    public VrsCallTask()
    {
    }

    /**
     * Package-private; all five values are only read later in onSuccess, where isSync picks which
     * fetcher call is made.
     */
    VrsCallTask(BaseVrsServer server, IVrsCallback vrsCallback, String url, TVApiHeader apiHeader, boolean isSync)
    {
        vrsServer = server;
        callback = vrsCallback;
        requestUrl = url;
        header = apiHeader;
        sync = isSync;
    }

    @Override
    public final void onError(ApiException apiException)
    {
        callback.onException(apiException);
    }

    @Override
    public final void onSuccess()
    {
        SerialGenerator.getInstance();
        // This id becomes the index that newTask's callback passes with every request and response
        // log entry.
        int i = SerialGenerator.nextId();
        // The start time is read before the fetch, so the durations logged later include network
        // time.
        long l = SystemClock.elapsedRealtime();
        ResultCallback resultCallback = vrsServer.newTask(callback, requestUrl, i, l);
        List<String> headers = new LinkedList<>();
        // Headers are copied into a new list; a null header or an empty header list sends an empty
        // list.
        if(header != null && header.getHeaders().size() > 0)
            headers.addAll(header.getHeaders());
        // The synchronous path calls the four-argument request with no cache flag, while the
        // asynchronous path also passes the server's useCache.
        if(sync)
        {
            BaseVrsServer syncServer = vrsServer;
            syncServer.fetcher.request(requestUrl, headers, resultCallback, syncServer.extraData);
            return;
        } else
        {
            BaseVrsServer server = vrsServer;
            server.fetcher.request(requestUrl, headers, resultCallback, server.extraData, server.useCache);
            return;
        }
    }

    private static <T extends ApiResponse> BaseVrsServer<T> createServer(UrlBuilder urlBuilder, ApiService<T> apiService, Class<T> responseType, String extraData, boolean synchronous)
    {
        // Same construction as JsonVrsServer.createServer: a plain BaseVrsServer with the cached
        // flag passed as false.
        return new BaseVrsServer<>(urlBuilder, apiService, responseType, extraData, false, synchronous);
    }

    private static <T extends ApiResponse> IVrsServer<T> createJsonServer(UrlBuilder urlBuilder, Class<T> responseType, String extraData, boolean cached, boolean synchronous)
    {
        return new JsonVrsServer<>(urlBuilder, responseType, extraData, cached, synchronous);
    }

    private BaseVrsServer vrsServer;
    private IVrsCallback callback;
    private String requestUrl;
    private TVApiHeader header;
    private boolean sync;
}
