/*
 * Deprecated counterpart to the prepared event, for when preparing begins. It keeps the IVideo
 * passed in, implements UnCacheEvent and logs only its class name.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.UnCacheEvent;

/**
 * 普通播放器准备开始事件<br/>
 * Player preparing start event. <br/>
 */
@Deprecated
public final class OnStatePreparingEvent implements UnCacheEvent {
    private final IVideo video;

    public OnStatePreparingEvent(IVideo video) {
        this.video = video;
    }

    public IVideo getVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "OnStatePreparingEvent";
    }
}
