/*
 * Throwable carrying either an error code and message or an HTTP status with its exception, for
 * the Rx helpers' error logging. Parts a constructor leaves unset stay as empty strings, -1 or
 * null.
 */
package com.norlelor.video.lib.share.utilsopr.rxjava;

public class RxJavaErrorModel extends Throwable {

    private final String errorCode;
    private final String errorMsg;
    /**
     * -1 means no HTTP status was given.
     */
    private int httpCode = -1;
    private Exception exception = null;

    public RxJavaErrorModel(String msg) {
        super(msg);
        errorCode = "";
        errorMsg = "";
    }

    public RxJavaErrorModel(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public RxJavaErrorModel(String errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
        // errorMsg can be null here, because a cause's getMessage may return null.
        this.errorMsg = throwable.getMessage();
    }

    public RxJavaErrorModel(int httpCode, Exception exception) {
        super(exception);
        this.httpCode = httpCode;
        this.exception = exception;
        this.errorCode = "";
        this.errorMsg = "";
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public Exception getException() {
        return this.exception;
    }

    public int getHttpCode() {
        return this.httpCode;
    }
}
