package com.norlelor.video.module.icommunication;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

/**
 * V is chosen by the caller and is not checked against what the module really returns. A wrong
 * type fails only when the result is used.
 */
@Keep
public interface ICommunication<T extends ModuleBean> {

    /**
     * sendDataToModule
     *
     * @param bean 输入
     */
    void sendDataToModule(T bean);

    /**
     * sendDataToModule
     *
     * @param bean 输入
     * @param callback 回调
     */
    <V> void sendDataToModule(T bean, Callback<V> callback);

    /**
     * getDataFromModule
     *
     * @param bean 输入
     */
    @Nullable
    <V> V getDataFromModule(T bean);

    /**
     * registerEvent
     *
     * @param receive 注册，观察者模式的订阅
     */
    void registerEvent(Object receive);

    /**
     * unregisterEvent
     *
     * @param receive 取消注册
     */
    void unregisterEvent(Object receive);

}
