/*
 * A fixed error with code 1001 whose message and error info are the same constant text; every
 * other field comes from SdkErrorBase.
 */
package com.norlelor.video.player.error;

public class NoScheduleError extends SdkErrorBase {
    @Override
    public String getMessage() {
        return "当前时段无节目安排";
    }

    @Override
    public int getCode() {
        return 1001;
    }

    @Override
    public String getErrorInfo() {
        return "当前时段无节目安排";
    }
}
