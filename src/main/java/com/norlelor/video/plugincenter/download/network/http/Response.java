package com.norlelor.video.plugincenter.download.network.http;

/**
 * The outcome of an HTTP call: the answer (code, message, headers, body) or the error that
 * stopped it.
 */
public class Response {

    private final Request mRequest;
    private final int mHttpCode;
    private final String mMessage;
    private final Headers mHeaders;
    private final ResponseBody mBody;
    private final int mErrorCode;
    private final Exception mException;

    Response(Builder builder) {
        mRequest = builder.request;
        mHttpCode = builder.httpCode;
        mMessage = builder.message;
        mHeaders = builder.headers;
        mBody = builder.body;
        mErrorCode = builder.errorCode;
        mException = builder.exception;
    }

    public Request getRequest() {
        return mRequest;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public Headers getHeaders() {
        return mHeaders;
    }

    public ResponseBody getBody() {
        return mBody;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Exception getException() {
        return mException;
    }

    @Override
    public String toString() {
        return "Response{httpCode=" + mHttpCode + ", message=" + mMessage + ", errorCode=" + mErrorCode + '}';
    }

    public static class Builder {
        private Request request;
        private int httpCode = HttpConstant.NO_HTTP_CODE;
        private String message;
        private Headers headers;
        private ResponseBody body;
        private int errorCode = HttpConstant.ERROR.NO_ERROR_CODE;
        private Exception exception;

        public Builder request(Request request) {
            this.request = request;
            return this;
        }

        public Builder httpCode(int httpCode) {
            this.httpCode = httpCode;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder exception(Exception exception) {
            this.exception = exception;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
