package com.norlelor.video.module.icommunication;

import android.support.annotation.Keep;

/**
 * onFail is optional, with an empty default. Subclasses must implement onSuccess.
 */
@Keep
public abstract class Callback<T> {
    /**
     * onFail 失败回调
     *
     * @param cause 失败原因
     */
    public void onFail(Object cause) {
    }

    /**
     * onSuccess 成功回调
     *
     * @param data 数据
     */
    public abstract void onSuccess(T data);
}
