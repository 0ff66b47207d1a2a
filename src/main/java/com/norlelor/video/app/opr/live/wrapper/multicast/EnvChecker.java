package com.norlelor.video.app.opr.live.wrapper.multicast;

/**
 * 检查直播多播环境
 */
public interface EnvChecker {

    /**
     * 检查直播多播环境
     *
     * @param livePlayUrl 播放地址
     * @return true - 支持多播 false - 不支持多播
     */
    boolean checkEnv(String livePlayUrl);
}
