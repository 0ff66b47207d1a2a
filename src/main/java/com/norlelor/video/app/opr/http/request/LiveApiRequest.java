/*
 * Describes one HTTP call (URL, method, tag, expected response class and extra params) and turns
 * it into an OkHttp Request; the setters return this so calls can be chained. build sets the
 * method only for POST and gives it an empty form body, so RequestUtils.applyParams recognizes a
 * form POST and can merge body params into it. Any other method string leaves OkHttp's default
 * GET.
 */
package com.norlelor.video.app.opr.http.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.Request;

public class LiveApiRequest<T> {
    private RequestParams params;
    private Class<T> responseClass;
    private Object tag;
    private final String method;
    private final String url;

    public LiveApiRequest(@NonNull String url) {
        this(url, "GET");
    }

    public Request build() {
        Request.Builder requestBuilder = new Request.Builder().url(this.url);
        if (this.tag != null) {
            requestBuilder.tag(this.tag);
        }
        if (TextUtils.equals("POST", this.method)) {
            requestBuilder.method(this.method, new FormBody.Builder().build());
        }
        return RequestUtils.applyParams(requestBuilder.build(), this.params);
    }

    public RequestParams getParams() {
        return this.params;
    }

    public Class<T> getResponseClass() {
        return this.responseClass;
    }

    public LiveApiRequest<T> setParams(@NonNull RequestParams params) {
        this.params = params;
        return this;
    }

    public LiveApiRequest<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public LiveApiRequest<T> setResponseClass(Class<T> responseType) {
        this.responseClass = responseType;
        return this;
    }

    /**
     * The method is compared to "POST" case-sensitively in build.
     */
    public LiveApiRequest(@NonNull String url, String method) {
        this.url = url;
        this.method = method;
    }
}
