/*
 * Wraps one request's outcome as a payload of type T plus status, HTTP code, server code, message,
 * URL, trace id, extra text and a position, with status starting at 0 and the rest at null or 0
 * until set.
 */
package com.norlelor.video.player.feature.airecognize.data;

public class RequestResult<T> {
    private String code;
    private T data;
    private String extra;
    private int httpCode;
    private String msg;
    private long position;
    private int status = 0;
    private String traceId;
    private String url;

    public RequestResult() {
    }

    // Copies everything except the data payload
    public RequestResult(RequestResult other) {
        this.status = other.status;
        this.position = other.position;
        this.httpCode = other.httpCode;
        this.code = other.code;
        this.msg = other.msg;
        this.url = other.url;
        this.traceId = other.traceId;
        this.extra = other.extra;
    }

    public String getCode() {
        return this.code;
    }

    public T getData() {
        return this.data;
    }

    public String getUrl() {
        return this.url;
    }

    public int getHttpCode() {
        return this.httpCode;
    }

    public String getTraceId() {
        return this.traceId;
    }

    public long getPosition() {
        return this.position;
    }

    public int getStatus() {
        return this.status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints only status, position, HTTP code, code, msg and data; url, traceId and extra are
        // left out.
        return "AIRecognizeRequestResult{status=" + this.status + ", position=" + this.position + ", httpCode=" + this.httpCode + ", code=" + this.code + ", msg=" + this.msg + ", data={" + this.data + "}}";
    }
}
