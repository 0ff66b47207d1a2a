/*
 * Holds the details of a failed request: HTTP status, error code, URL, message, an optional cause
 * and the raw response body, all set once in the constructor and read through getters. It is not a
 * Throwable itself; getThrowable supplies one when a caller needs it.
 */
package com.norlelor.tvapi.api;

public class ApiException{


    private int httpCode;
    private int errorCode;
    private String url;
    private String error;
    private Throwable throwable;

    private String response;

    public ApiException(int httpCode, int errorCode, String url, String error, Throwable throwable, String response) {
        this.httpCode = httpCode;
        this.errorCode = errorCode;
        this.url = url;
        this.error = error;
        this.throwable = throwable;
        this.response = response;
    }

    public String getError() {
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getHttpCode(){
        return httpCode;
    }

    public String getResponse(){
        return response;
    }

    /**
     * On the first call with no cause given, this builds a Throwable from the error message, keeps
     * it, and returns that same instance on later calls.
     */
    public Throwable getThrowable() {
        if(throwable == null){
            throwable = new Throwable(getError());
        }
        return throwable;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ApiException{" +
                "httpCode=" + httpCode +
                ", errorCode=" + errorCode +
                ", url='" + url + '\'' +
                ", error='" + error + '\'' +
                ", response='" + response + '\'' +
                '}';
    }
}
