package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventType;

/**
 * 播放内容切换的事件. <br/>
 * Video changed event. <br/>
 */
public final class OnVideoChangedEvent extends EventType {
    private final IVideo video;
    private final boolean playlistChanged;
    /**
     * oldType and newType may be the same when only the video changes within one source.
     */
    private final VideoSource oldType;
    private final VideoSource newType;

    /**
     * 构造器，Constructor.
     *
     * @param video 当前播放的影片，Current playing video.
     * @param playlistChanged 播放列表是否改变，Whether the playlist changed.
     * @param oldType 切换前的影片类型，Video type before change.
     * @param newType 切换后的影片类型，New video type after change.
     */
    public OnVideoChangedEvent(IVideo video, boolean playlistChanged, VideoSource oldType, VideoSource newType) {
        // Unlike the other EventType subclasses here, this one calls neither super with flags nor
        // setNoDelay, so it keeps EventType's defaults.
        this.video = video;
        this.playlistChanged = playlistChanged;
        this.oldType = oldType;
        this.newType = newType;
    }

    /**
     * @return 切换后的影片类型，New video type after change.
     */
    public VideoSource getNewType() {
        return newType;
    }

    /**
     * @return 切换前的影片类型，Video type before change.
     */
    public VideoSource getOldType() {
        return oldType;
    }

    /**
     * @return 当前播放的影片，Current playing video.
     */
    public IVideo getVideo() {
        return video;
    }

    /**
     * @return 播放列表是否改变，Whether the playlist changed.
     */
    public boolean isPlaylistChanged() {
        return playlistChanged;
    }

    @Override
    public String toString() {
        // The returned string has no closing brace.
        return "OnVideoChangedEvent{" +
                "video=" + video +
                ", playlistChanged=" + playlistChanged +
                ", oldType=" + oldType +
                ", newType=" + newType;
    }
}
