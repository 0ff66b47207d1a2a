/*
 * Combines a NormalState, a video and an int interactType, all final and set once by the
 * constructor. The type is a plain int with no check, so any value is accepted.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.event.state.NormalState;

public final class OnInteractMediaPlayEvent
{
    private final NormalState state;

    private final IVideo video;
    
    private final int interactType;

    public OnInteractMediaPlayEvent(NormalState state, IVideo video, int interactType)
    {
        this.state = state;
        this.video = video;
        this.interactType = interactType;
    }

    public int getInteractType()
    {
        return interactType;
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
     * Every field is printed through its own string form; for type 1 with null state and video the
     * result is "OnInteractMediaPlayEvent[type=1, state=null, video=null]".
     */
    @Override
    public String toString()
    {
        return "OnInteractMediaPlayEvent[type=" + interactType + ", state=" + state + ", video=" + video + "]";
    }    

}
