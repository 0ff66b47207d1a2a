/*
 * Callback receiving a player event code with an untyped message payload.
 */
package com.norlelor.video.share.player.framework;

/**
 * 播放器事件通知监听器
 */
public interface OnPlayerNotifyEventListener {

    void onPlayerNotifyEvent(int eventCode, Object msg);
}
