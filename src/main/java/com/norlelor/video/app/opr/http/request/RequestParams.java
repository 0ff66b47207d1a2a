/*
 * Holds the four groups of extras that RequestUtils.applyParams merges into a request: headers to
 * set, header names to remove, query parameters and form body fields. The constructor is private,
 * so instances come only from the nested DvbRequestParams builder, which fills only body params
 * and headers. The getters hand out the live collections, so URL params and removed headers are
 * changed in place through them.
 */
package com.norlelor.video.app.opr.http.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private Map<String, String> bodyParams = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();
    private List<String> removedHeaders = new ArrayList<>();
    private Map<String, String> urlParams = new HashMap<>();

    public static class DvbRequestParams {
        RequestParams params = new RequestParams();

        public DvbRequestParams addBodyParams(Map<String, String> addBodyParams) {
            this.params.bodyParams.putAll(addBodyParams);
            return this;
        }

        public DvbRequestParams addHeader(String key, String value) {
            this.params.headers.put(key, value);
            return this;
        }

        /**
         * Returns the same object the builder keeps changing, so later builder calls also alter a
         * RequestParams that was already built.
         */
        public RequestParams build() {
            return this.params;
        }
    }

    public Map<String, String> getBodyParams() {
        return this.bodyParams;
    }

    public List<String> getRemovedHeaders() {
        return this.removedHeaders;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public Map<String, String> getUrlParams() {
        return this.urlParams;
    }

    private RequestParams() {
    }
}
