/*
 * Signals that a video is played again, carrying that IVideo. Unlike the state events, its
 * toString includes the video itself between brackets.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * 播放器重新播放的事件<br/>
 * Video replay event. <br/>
 */
public final class OnVideoReplayEvent {
    private final IVideo video;

    public OnVideoReplayEvent(IVideo video) {
        this.video = video;
    }

    public IVideo getVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "OnVideoReplayEvent[" + video + "]";
    }
}
