package com.norlelor.video.lib.share.ifmanager.bussnessIF.tob;

/**
 * 设备鉴权结果
 */
public interface IDeviceAuthModel {

    /**
     * 是否授权成功
     */
    boolean isDevAuthSuccess();
}
