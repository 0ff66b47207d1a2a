package com.norlelor.video.plugincenter.download.network.http;

/**
 * An HTTP request: url, method, headers, body and timeouts (milliseconds).
 */
public class Request {

    public final String url;
    public final String method;
    public final Headers headers;
    public final RequestBody body;
    public final int connTime;
    public final int readTime;

    Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers != null ? builder.headers : new Headers.Builder().build();
        body = builder.body;
        connTime = builder.connTime;
        readTime = builder.readTime;
    }

    @Override
    public String toString() {
        return "Request{method=" + method + ", url=" + url + ", headers=" + headers + '}';
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private Headers headers;
        private RequestBody body;
        private int connTime = HttpConstant.HTTP_CONN_TIME_OUT;
        private int readTime = HttpConstant.HTTP_READ_TIME_OUT;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        private Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder get() {
            return method("GET", null);
        }

        public Builder head() {
            return method("HEAD", null);
        }

        public Builder post(RequestBody body) {
            return method("POST", body);
        }

        public Builder delete(RequestBody body) {
            return method("DELETE", body);
        }

        public Builder put(RequestBody body) {
            return method("PUT", body);
        }

        public Builder patch(RequestBody body) {
            return method("PATCH", body);
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
