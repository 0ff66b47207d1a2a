/*
 * Logs the request's call id and full URL, passes the request on unchanged, then logs the response
 * code, method, URL and cost time. It also logs headers when present, and the whole body only when
 * the request asks for full printing. Failures are logged with the request URL and rethrown.
 */
package com.norlelor.tvapi.http.intercepter.internal;

import com.norlelor.tvapi.http.intercepter.Interceptor;
import com.norlelor.tvapi.http.request.Request;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.utils.Logger;

import java.io.IOException;

public final class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "HttpLoggingInterceptor";

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.d(TAG, "id = " + request.getCallId() + " <-- HTTP request url: " + request.httpUrl().getFullUrl());
        HttpResponse response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            Logger.e(TAG, "<-- HTTP FAILED: " + e + " of " + request.url());
            // Rethrowing keeps the failure visible to callers, so logging does not swallow it.
            throw e;
        }
        Logger.i(TAG, "HTTP Response <-- Code: " + response.getHttpCode() + ",Request method: "
                + request.method() + ", Full url:" + response.getUrl() + " " + "(" + response.getCostTime() + "ms)");
        if (response.getHeaders() != null) {
            Logger.d(TAG, "<-- Request header: " + response.getHeaders());
        }

        if (request.isFullPrint()) {
            Logger.fulld(TAG, "<-- Response content: " + response.getContent());
        }

        return response;
    }
}
