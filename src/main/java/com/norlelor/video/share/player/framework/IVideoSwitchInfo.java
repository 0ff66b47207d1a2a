package com.norlelor.video.share.player.framework;

import com.norlelor.video.lib.share.sdk.player.VideoSource;

/**
 * Result of a video switch in IVideoProvider. When playlistChanged is true, callers should reload
 * any list they have cached.
 */
public interface IVideoSwitchInfo {

    /**
     * 获取旧视频场景
     *
     * @return 场景
     */
    VideoSource oldType();

    /**
     * 获取新视频场景
     *
     * @return 场景
     */
    VideoSource newType();

    /**
     * 列表是否变化
     *
     * @return true or false
     */
    boolean playlistChanged();
}
