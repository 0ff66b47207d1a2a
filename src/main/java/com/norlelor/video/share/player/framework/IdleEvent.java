package com.norlelor.video.share.player.framework;

/**
 * 空闲事件标记接口
 */
public interface IdleEvent {
}
