package com.norlelor.video.app.opr.live.player;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;

/**
 * 频道播放信息的抽象
 */
public interface ChannelPlayInfo {
    /**
     * Identifier of the video being played, separate from the channel identifier returned by
     * getChannelId.
     */
    String getVideoId();
    /**
     * 版权ID
     */
    String getChannelId();
    /**
     * 直播名字
     */
    String getChannelName();
    /***
     * 直播频道分类
     */
    OprPlayContentType getContentType();

    /**
     * 是否试看
     */
    boolean isTrial();

    /**
     * Start time of the play; the unit and time base are set by the implementation.
     */
    long getStartTime();

    /**
     * Whether the player is in window mode (not full screen).
     */
    boolean isWindowMode();
}
