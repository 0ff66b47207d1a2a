package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * 播放列表中的视频准备完成的事件<br/>
 * Playlist ready event. <br/>
 */
public final class OnPlaylistReadyEvent {
    /**
     * The video and its source are passed together so handlers need not look the source up
     * separately.
     */
    private final IVideo video;
    private final VideoSource videoSource;

    /**
     * 构造器，Constructor.
     *
     * @param video 准备好的当前影片，Current video that is ready.
     * @param videoSource 当前影片的来源，Current video source.
     */
    public OnPlaylistReadyEvent(IVideo video, VideoSource videoSource) {
        // Both values are stored as given, with no null check.
        this.video = video;
        this.videoSource = videoSource;
    }

    /**
     * @return 准备好的当前影片，Current video that is ready.
     */
    public IVideo getVideo() {
        return video;
    }

    /**
     * @return 当前影片的来源，Current video source.
     */
    public VideoSource getVideoSource() {
        return videoSource;
    }
}
