package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.VideoStream;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

/**
 * The video stream list updated event. <br/>
 */
@Deprecated
public final class OnVideoStreamListUpdatedEvent {
    private final IVideo video;
    /**
     * The list is kept by reference, so later changes by the sender show through the getter.
     */
    private final List<VideoStream> videoStreamList;

    public OnVideoStreamListUpdatedEvent(IVideo video, List<VideoStream> videoStreamList) {
        this.video = video;
        this.videoStreamList = videoStreamList;
    }

    /**
     * @return 该码流列表的视频，The video of stream list.
     */
    public IVideo getVideo() {
        return video;
    }

    /**
     * @return 码流列表信息. <br/>
     *         Stream list info.
     */
    public List<VideoStream> getVideoStreamList() {
        return videoStreamList;
    }

    @Override
    public String toString() {
        // Only the class name is logged; the stream list is not.
        return "OnVideoStreamListUpdatedEvent";
    }
}
