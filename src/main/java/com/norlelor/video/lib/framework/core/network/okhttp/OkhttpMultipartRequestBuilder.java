/*
 * Works like OkHttpRequestBuilder, but build creates an OkhttpMultipartRequest, so the params are
 * sent as multipart form-data.
 */
package com.norlelor.video.lib.framework.core.network.okhttp;

public class OkhttpMultipartRequestBuilder<T> extends OkHttpRequestBuilder<T> {

    public OkhttpMultipartRequestBuilder() {
    }

    public OkhttpMultipartRequestBuilder(Class<T> clazz) {
        super(clazz);
    }

    /**
     * Hides the parent's static of. The declared return type is still OkHttpRequestBuilder, but
     * the result builds the multipart variant because build is overridden.
     */
    public static <D> OkHttpRequestBuilder<D> of(Class<D> clazz) {
        return new OkhttpMultipartRequestBuilder<D>(clazz);
    }

    @Override
    public OkHttpRequest<T> build() {
        OkHttpRequest<T> request = new OkhttpMultipartRequest<T>();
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
