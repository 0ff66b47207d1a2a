package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * 播放列表中所有视频都准备完成的事件<br/>
 * Playlist all ready event. <br/>
 */
public final class OnPlaylistAllReadyEvent {
    /**
     * Carries only the current video; the list itself is not part of the event.
     */
    private final IVideo video;

    /**
     * 构造器，Constructor.
     *
     * @param video 当前播放的影片，Current video.
     */
    public OnPlaylistAllReadyEvent(IVideo video) {
        this.video = video;
    }

    /**
     * @return 当前播放的影片，Current playing video.
     */
    public IVideo getVideo() {
        return video;
    }
}
