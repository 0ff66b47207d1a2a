package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventType;

/**
 * Star交互cut点信息改变的事件<br/>
 * Star points changed event. <br/>
 */
public final class OnStarPointChangedEvent extends EventType {
    private final IVideo video;
    private final boolean fromUser;
    /**
     * starId is kept separately from starPoint, so it can be given even when starPoint is null.
     */
    private final String starId;
    private final IStarValuePoint starPoint;

    public OnStarPointChangedEvent(IVideo video, String starId, IStarValuePoint starPoint, boolean fromUser) {
        // Both EventType flags are true, the same as in OnStarPointsInfoReadyEvent.
        super(true, true);
        this.video = video;
        this.starId = starId;
        this.starPoint = starPoint;
        // fromUser tells a user selection apart from an automatic change.
        this.fromUser = fromUser;
    }

    /**
     * @return 该star的id. The id of the star.
     */
    public String getStarId() {
        return starId;
    }

    /**
     * @return 选中的star交互点信息。star point info that is selected.
     */
    public IStarValuePoint getStarPoint() {
        return starPoint;
    }

    /**
     * @return 该star的影片，The video for the star.
     */
    public IVideo getVideo() {
        return video;
    }

    /**
     * @return 是否由用户切换，Whether is switched by user.
     */
    public boolean isFromUser() {
        return fromUser;
    }

    @Override
    public String toString() {
        return "OnStarPointChangedEvent[" + starId + " " + starPoint + "]";
    }
}
