package com.norlelor.sdk.player.interact;

import com.norlelor.sdk.player.IMedia;

/**
 * Both callbacks pass the same totalCount, so start and end can be matched against the number of
 * inserted videos.
 */
public interface OnInteractMediaPlayListener {
    /**
     * 交互视频播放开始
     * @param iMedia 播放的视频
     * @param totalCount 视频总数
     */
    void onInteractMediaStart(IMedia iMedia, int totalCount);

    /**
     * 交互视频播放完成
     * @param iMedia 播放的视频
     * @param totalCount 视频总数
     */
    void onInteractMediaEnd(IMedia iMedia, int totalCount);
}
