/*
 * Pairs a video with an int interactType, both final; toString prints both, so type 2 with a null
 * video gives "OnInteractVideoCreateEvent{type=2, video=null}".
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public final class OnInteractVideoCreateEvent
{
    private final IVideo video;
    private final int interactType;

    public OnInteractVideoCreateEvent(IVideo video, int interactType)
    {
        this.video = video;
        this.interactType = interactType;
    }

    public int getInteractType()
    {
        return interactType;
    }

    public IVideo getVideo()
    {
        return video;
    }
    
    @Override
    public String toString()
    {
        return "OnInteractVideoCreateEvent{type=" + interactType + ", video=" + video + "}";
    }    

}
