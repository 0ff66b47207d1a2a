/*
 * Declares what a tree node exposes as data: its video, where that video comes from, and a
 * reset-playlist flag.
 */
package com.norlelor.video.app.player.data.tree;

import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * 数据节点
 */
public interface NodeData {
    /**
     * 视频
     * @return 视频
     */
    IVideo getVideo();

    /**
     * 视频来源
     * @return 视频来源
     */
    VideoSource getVideoSource();

    boolean isResetPlaylist();
}
