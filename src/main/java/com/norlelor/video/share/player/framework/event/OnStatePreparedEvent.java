/*
 * Deprecated marker that a player finished preparing a video. It holds only that IVideo,
 * implements UnCacheEvent, and its log text carries no video details.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.UnCacheEvent;

/**
 * Player prepared complete event. 普通播放器准备完成事件.
 */
@Deprecated
public final class OnStatePreparedEvent implements UnCacheEvent {
    private final IVideo video;

    public OnStatePreparedEvent(IVideo video) {
        this.video = video;
    }

    public IVideo getVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "OnStatePreparedEvent";
    }
}
