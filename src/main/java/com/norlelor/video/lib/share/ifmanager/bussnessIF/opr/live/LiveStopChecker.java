package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

/**
 * 直播停播检测器接口
 * 用于检测直播频道是否已停播
 */
public interface LiveStopChecker {

    /**
     * 开始检测直播是否停播
     */
    void startCheck();

    /**
     * 停止检测
     */
    void stopCheck();

    /**
     * 注册检测回调监听器
     * @param callback 回调实例
     */
    void registerCallback(LiveStopCheckCallback callback);

    /**
     * Callbacks that a LiveStopChecker reports to after registerCallback, once a check ends and
     * with its result message.
     */
    interface LiveStopCheckCallback {

        /**
         * 检测完成
         */
        void onFinish();

        /**
         * 返回检测结果
         * @param message 结果消息
         */
        void onResult(String message);
    }
}
