/*
 * Receives a configuration fetch's outcome: parsed JSON, or onError on failure.
 */
package com.tortevik.hls.extModel.task;

/***
 * 用来获取云控配置的接口
 * 
 */
public interface ICloudConfigLoader {
    void onSuccess(final Object object);
    void onError();
}
