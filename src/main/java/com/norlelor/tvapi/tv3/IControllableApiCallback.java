/*
 * Adds canceled() as a third outcome next to the success and exception pair that IApiCallback
 * offers.
 */
package com.norlelor.tvapi.tv3;

public interface IControllableApiCallback<T> {
    /**
     * 成功时调用该函数，参数为解析JSON后的结果T(T extends ApiResult)
     */
    public void onSuccess(T result);

    /**
     * 异常或错误时调用该函数
     */
    public void onException(ApiException e);
    
    /**
     * 任务被取消时调用该函数
     */
    public void canceled();
}
