package com.norlelor.tvapi.http.request;

import com.norlelor.tvapi.http.headers.HttpHeaders;
import com.norlelor.tvapi.http.url.HttpUrl;
import com.norlelor.tvapi.params.ApiItemConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;

/**
 * Immutable snapshot of one request, built only through Builder.
 */
public final class Request {

    private final int requestId;
    // request url
    private final String url;
    // request method, ex. "GET", "POST", "DELETE"
    private final String method;
    // request headers
    private final HttpHeaders headers;
    // Universal http request
    private final JAPIGroup japiGroup;
    // request url
    private final HttpUrl httpUrl;
    // request item config
    private final ApiItemConfig apiItemConfig;
    // unique request tag
    private final String tag;
    // call id, unique id to distinguish requests
    private final int callId;
    // whether print the full response data
    private final boolean fullPrint;

    /**
     * @return request item config
     */
    public ApiItemConfig apiItemConfig() {
        return this.apiItemConfig;
    }

    public int getCallId() {
        return callId;
    }

    /**
     * @return tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * @return request headers
     */
    public HttpHeaders headers() {
        return headers;
    }

    /**
     * @return request url
     */
    public HttpUrl httpUrl() {
        return httpUrl;
    }

    /**
     * @return whether print the full response data
     */
    public boolean isFullPrint() {
        return fullPrint;
    }

    /**
     * @return The Universal http request
     */
    public JAPIGroup japiGroup() {
        return japiGroup;
    }

    /**
     * @return the request method, ex. "GET", "POST", "DELETE"
     */
    public String method() {
        return method;
    }

    /**
     * @return Builder
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        // callId and fullPrint are left out of this string.
        return "Request{" +
                "requestId=" + requestId +
                ", url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", header=" + headers +
                ", httpUrl=" + httpUrl +
                ", japiGroup=" + japiGroup +
                ", apiItemConfig=" + apiItemConfig +
                ", tag='" + tag + '\'' +
                '}';
    }

    /**
     * @return request url
     */
    public String url() {
        return url;
    }

    private Request(Builder builder) {
        this.requestId = builder.requestId;
        this.url = builder.url;
        this.method = builder.method;
        // The headers object is shared, not copied, so a Builder made by newBuilder that adds
        // headers also changes this Request's headers.
        this.headers = builder.headers;
        this.japiGroup = builder.japiGroup;
        this.httpUrl = builder.httpUrl;
        this.apiItemConfig = builder.apiItemConfig;
        this.tag = builder.tag;
        this.callId = builder.callId;
        this.fullPrint = builder.fullPrint;
    }

    /**
     * Every field is optional; unset fields stay null, zero or false, and headers stay null if
     * addHeader is never called.
     */
    public static final class Builder {

        private int requestId;

        private String url;

        private String method;

        private HttpHeaders headers;

        private JAPIGroup japiGroup;

        private HttpUrl httpUrl;

        private ApiItemConfig apiItemConfig;

        private String tag;

        private int callId;

        private boolean fullPrint;

        public Builder() {
        }

        /**
         * Copies the references of an existing Request, so the two share headers, japiGroup,
         * httpUrl and apiItemConfig.
         */
        public Builder(Request builder) {
            this.requestId = builder.requestId;
            this.url = builder.url;
            this.method = builder.method;
            this.headers = builder.headers;
            this.japiGroup = builder.japiGroup;
            this.httpUrl = builder.httpUrl;
            this.apiItemConfig = builder.apiItemConfig;
            this.tag = builder.tag;
            this.callId = builder.callId;
            this.fullPrint = builder.fullPrint;
        }

        /**
         * Creates the header container lazily on the first header, so a request without headers
         * has null headers.
         */
        public Builder addHeader(String key, String value) {
            if (null == headers) {
                headers = new HttpHeaders();
            }
            headers.put(key, value);
            return this;
        }

        /**
         * @return Request
         */
        public Request build() {
            return new Request(this);
        }

        /**
         * set call id
         *
         * @param callId
         * @return Builder
         */
        public Builder callId(int callId) {
            this.callId = callId;
            return this;
        }

        /**
         * set whether print the full response data
         *
         * @param fullPrint
         * @return Builder
         */
        public Builder fullPrint(boolean fullPrint) {
            this.fullPrint = fullPrint;
            return this;
        }

        /**
         * set http url
         *
         * @param httpUrl
         * @return Builder
         */
        public Builder httpUrl(HttpUrl httpUrl) {
            this.httpUrl = httpUrl;
            return this;
        }

        /**
         * set request item config
         *
         * @param itemConfig
         * @return Builder
         */
        public Builder itemConfig(ApiItemConfig itemConfig) {
            this.apiItemConfig = itemConfig;
            return this;
        }

        public Builder jApiGroup(JAPIGroup jApiGroup) {
            this.japiGroup = jApiGroup;
            return this;
        }

        /**
         * set request method
         *
         * @param method
         * @return Builder
         */
        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /**
         * set tag
         *
         * @param tag
         * @return Builder
         */
        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /** set the url
         * @param url
         * @return Builder
         */
        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
