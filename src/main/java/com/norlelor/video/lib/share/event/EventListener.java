package com.norlelor.video.lib.share.event;

/**
 * Callback for one integer event id; data may be null.
 */
public interface EventListener {
    /**
     *  event事件回调
     * @param event 事件 Id
     * @param data  回调附加的数据
     */
    void onEvent(int event, Object data);
}
