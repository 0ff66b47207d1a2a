package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback;

/**
 * What a feedback dialog shows of an error: its message and its code.
 */
public class FeedBackModel {
    private String errorCode;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
