/*
 * Carries a failed call's HTTP status, its optional server or net code, the request url and the
 * cause to onException; the fields are set only by the constructors.
 */
package com.norlelor.tvapi.tv3;

public class ApiException {
    /**
     * 错误码
     */
    private String code;
    /**
     * 请求url
     */
    private String url;
    /**
     * 错误异常对象
     */
    private Exception exception;
    /**
     * http状态码
     */
    private int httpCode;

    /**
     * Leaves code and url null; the handlers use it for statuses other than 0 and 200.
     */
    public ApiException(int httpcode, Exception e) {
        this.httpCode = httpcode;
        this.exception = e;
    }

    /**
     * Leaves url null.
     */
    public ApiException(int httpcode, String code, Exception e) {
        this.httpCode = httpcode;
        this.code = code;
        this.exception = e;
    }

    public ApiException(int httpcode, String code, String url, Exception e) {
        this.httpCode = httpcode;
        this.code = code;
        this.exception = e;
        this.url = url;
    }

    public String getCode() {
        return code;
    }
    public Exception getException() {
        return exception;
    }
    public int getHttpCode() {
        return httpCode;
    }
    public String getUrl() {
        return url;
    }
}
