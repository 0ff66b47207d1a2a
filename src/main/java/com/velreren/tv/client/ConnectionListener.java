package com.velreren.tv.client;

/**
 * 连接服务状态回调接口
 */
public interface ConnectionListener {

    /**
     * 服务连接成功回调
     */
    public void onConnected();
    /**
     * 服务断开回调
     */
    public void onDisconnected();
    /**
     * 服务出错回调
     * @param errorCode 错误代码,参考{@link com.velreren.tv.client.ErrorCode}
     */
    public void onError(int errorCode);

    /**
     * 鉴权成功回调
     */
    public void onAuthSuccess();
}
