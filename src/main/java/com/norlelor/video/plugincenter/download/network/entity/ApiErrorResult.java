/*
 * Error result that adds a string code and message to the numeric fields of ApiResult; the
 * no-argument constructor leaves both strings empty rather than null.
 */
package com.norlelor.video.plugincenter.download.network.entity;

public class ApiErrorResult extends ApiResult{
    public String code = "";
    public String msg = "";

    public ApiErrorResult() {
    }

    /**
     * Prints all five fields, with the strings quoted.
     */
    public String toString() {
        return "ApiErrorResult{code=\'" + code + '\'' + ", msg=\'" + this.msg + '\'' + ", httpCode=" + this.httpCode + ", errorCode=" + this.errorCode + ", errMsg=\'" + this.errMsg + '\'' + '}';
    }

    public ApiErrorResult(int httpCode, int errorCode, String errMsg, String code, String msg) {
        super(httpCode, errorCode, errMsg);
        this.code = code;
        this.msg = msg;
    }
}
