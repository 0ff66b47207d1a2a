package com.norlelor.video.share.player.framework;

/**
 * 事件不能被缓存起来的标志类
 */
public interface UnCacheEvent {
}
