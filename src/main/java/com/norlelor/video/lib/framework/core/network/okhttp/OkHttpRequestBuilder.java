/*
 * Builds an OkHttpRequest by copying each value collected by RequestBuilder onto a new request.
 */
package com.norlelor.video.lib.framework.core.network.okhttp;

import com.norlelor.video.lib.framework.core.network.core.RequestBuilder;

public class OkHttpRequestBuilder<T> extends RequestBuilder<T, OkHttpRequest<T>, OkHttpRequestBuilder<T>> {

    public OkHttpRequestBuilder() {
    }

    public OkHttpRequestBuilder(Class<T> clazz) {
        super(clazz);
    }

    /**
     * Static factory; the class argument becomes the request's return type, which
     * OkHttpRequest.onResponse uses to parse the body.
     */
    public static <D> OkHttpRequestBuilder<D> of(Class<D> clazz) {
        return new OkHttpRequestBuilder<D>(clazz);
    }

    @Override
    public OkHttpRequest<T> build() {
        OkHttpRequest<T> request = new OkHttpRequest<T>();
        request.setRequestId(id);
        request.setRequestMethod(method);
        request.setRequestTag(tag);
        request.setRequestUrl(url);
        request.setHeaderMap(headers);
        request.setParamMap(params);
        request.setRequestBody(body);
        request.setReturnType(clazz);
        request.setNetworkListener(callback);
        request.setContentType(contentType);
        return request;
    }

}
