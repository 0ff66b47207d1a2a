package com.norlelor.sdk.player;

/**
 * A failed AI-recognize data fetch: the server code, the transfer (curl) code and the message.
 */
public class AIDataError {
    private String code;
    private String curlCode;
    private String msg;

    public AIDataError(String code, String curlCode, String msg) {
        this.code = code;
        this.curlCode = curlCode;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getCurlCode() {
        return curlCode;
    }

    public String getMsg() {
        return msg;
    }
}
