/*
 * SMS-code response: the code and message come from the status block, and the error message and
 * risk status come from the data block. Each getter returns null when its block is missing.
 */
package com.norlelor.video.app.opr.partner.bean;

import java.io.Serializable;

public class ApiResultSmsCode implements Serializable {

    public static class Data implements Serializable {
        public String errorMsg;
        public String riskStatus;
    }

    public ApiResultStatus status;
    public Data data;

    public String getCode() {
        return status == null ? null : status.code;
    }
    public String getMsg() {
        return status == null ? null : status.msg;
    }
    public String getSmsMsg() {
        return data == null ? null : data.errorMsg;
    }
    public String getSmsStatus() {
        return data == null ? null : data.riskStatus;
    }
}
