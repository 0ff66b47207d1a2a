package com.norlelor.tv.voice;

public interface ConnectionListener {

    /**
     * 连接成功回调
     * 
     */
    void onConnected();

    /**
     * 连接断开回调
     * 
     * @param cause
     *            断开原因<br>
     */
    void onDisconnected(int cause);
}
