/*
 * Holds one video reference; toString embeds it, so a null video prints as
 * "OnLivePollingInfoEvent{video=null}".
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public final class OnLivePollingInfoEvent
{
    private final IVideo video;

    public OnLivePollingInfoEvent(IVideo video)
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
        return "OnLivePollingInfoEvent{video=" + video + "}";
    }    
    
}
