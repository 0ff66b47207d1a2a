/*
 * Delivers the list of star value points prepared for a video, as an EventType built with
 * super(true, true). The list reference is kept as passed and returned by getStarPoints, so the
 * caller and every reader share one list.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventType;

import java.util.List;

/**
 * Star交互cut点信息准备好的事件<br/>
 * Star points info ready event. <br/>
 */
public final class OnStarPointsInfoReadyEvent extends EventType {
    private final IVideo video;
    private final List<IStarValuePoint> starPoints;

    public OnStarPointsInfoReadyEvent(IVideo video, List<IStarValuePoint> starPoints) {
        super(true, true);
        this.video = video;
        this.starPoints = starPoints;
    }

    /**
     * @return star点信息列表。cut points info list.
     */
    public List<IStarValuePoint> getStarPoints() {
        return starPoints;
    }

    /**
     * @return 该star的影片，The video for the star.
     */
    public IVideo getVideo() {
        return video;
    }

    @Override
    public String toString() {
        // Concatenation calls the list's toString, so every point appears in the log; a null list
        // prints as null.
        return "OnStarPointsInfoReadyEvent{" + starPoints + '}';
    }
}
