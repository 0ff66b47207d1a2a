package com.norlelor.video.app.opr.live.player.controller.channel;

/**
 * 检查存活的接口
 */
public interface ActiveCheckable {
    /**
     * 检查是否存活
     *
     * @return 存活时返回true，否则返回false
     */
    boolean isActive();
}
