/*
 * Holds one final video reference; toString embeds it, so a null video gives
 * "OnPlayerFinishedEvent{video=null}".
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public final class OnPlayerFinishedEvent
{
    private final IVideo video;
    
    public OnPlayerFinishedEvent(IVideo video)
    {
        this.video = video;
    }
    
    public IVideo getVideo()
    {
        return video;
    }
    
    @Override
    public String toString()
    {
        return "OnPlayerFinishedEvent{video=" + video + "}";
    }
}
