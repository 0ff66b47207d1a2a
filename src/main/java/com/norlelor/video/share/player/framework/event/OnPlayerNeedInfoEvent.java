/*
 * Carries a NeedInfoState and an IVideo as an EventType. Unlike most events here, both fields are
 * mutable through setters, so whoever holds the instance can change what later readers see.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventType;
import com.norlelor.video.share.player.framework.event.state.NeedInfoState;

/**
 * Get info result event. <br/>
 */
public class OnPlayerNeedInfoEvent extends EventType {
    private NeedInfoState state;
    private IVideo video;

    public OnPlayerNeedInfoEvent(NeedInfoState state, IVideo video) {
        super();
        this.state = state;
        this.video = video;
        setNoDelay(true);
    }

    public NeedInfoState getState() {
        return state;
    }

    public IVideo getVideo() {
        return video;
    }

    /**
     * Setters replace the value in the same instance, so any listener still holding this event
     * reads the new state or video.
     */
    public void setState(NeedInfoState state) {
        this.state = state;
    }

    public void setVideo(IVideo video) {
        this.video = video;
    }
}
