/*
 * Pairs a NormalState with a video, both final and returned unchanged by their getters.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.event.state.NormalState;

public final class OnInteractBlockPlayEvent
{
    private final NormalState state;

    private final IVideo video;

    public OnInteractBlockPlayEvent(NormalState state, IVideo video)
    {
        this.state = state;
        this.video = video;
    }

    public NormalState getState()
    {
        return state;
    }

    public IVideo getVideo()
    {
        return video;
    }
    
    /**
     * Only the state is printed, through its own string form; the video never appears, so events
     * for different videos can print identically.
     */
    @Override
    public String toString()
    {
        return "OnInteractBlockPlayEvent{" + state + "}";
    }
}
