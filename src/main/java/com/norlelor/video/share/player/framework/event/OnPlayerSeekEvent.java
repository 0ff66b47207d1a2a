/*
 * Immutable record of a seek: the NormalState, the target video and the position, all fixed at
 * construction and read back through getters. toString logs the state and position but leaves out
 * the video.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.event.state.NormalState;

/**
 * Seek event. <br/>
 */
public final class OnPlayerSeekEvent {
    private final NormalState state;
    private final int position;
    private final IVideo video;

    /**
     * Arguments come in the order state, video, position, with position last even though it is
     * declared before video; it is stored exactly as passed, with no range check.
     */
    public OnPlayerSeekEvent(NormalState state, IVideo video, int position) {
        this.state = state;
        this.video = video;
        this.position = position;
    }

    /**
     * @return seek to which position
     */
    public int getPosition() {
        return position;
    }

    public NormalState getState() {
        return state;
    }

    public IVideo getVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "OnPlayerSeekEvent{" +
                "state=" + state +
                ", pos=" + position +
                '}';
    }
}
