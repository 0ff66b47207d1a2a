/*
 * Base result carrying an HTTP status, an error code and a message; the no-argument constructor
 * leaves them as 0, 0 and null.
 */
package com.norlelor.video.plugincenter.download.network.entity;

public class ApiResult {

    public int httpCode;
    public int errorCode;
    public String errMsg;

    public ApiResult(){
    }

    public ApiResult(int httpCode, int errorCode, String errMsg) {
        this.httpCode = httpCode;
        this.errorCode = errorCode;
        this.errMsg = errMsg;
    }
}
