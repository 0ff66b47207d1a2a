package com.norlelor.universalnd.wrapper.javawrapperforandroid;

/**
 * Callback through which the outcome of a log send is reported.
 */
public interface JNDSendLogCallback {

    /**
     * 日志返回结果
     * @param jsonResult 日志返回信息
     * @param success 日志是否发送成功
     */
    void onDone(String jsonResult, boolean success);
}
