/*
 * Carries just one video reference, fixed at construction and returned as passed; toString prints
 * the class name without the video.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public final class OnBootLoadFinishedEvent
{
    private final IVideo video;
    
    public OnBootLoadFinishedEvent(IVideo video)
    {
        super();
        this.video = video;
    }
    
    public IVideo getVideo()
    {
        return video;
    }
    
    @Override
    public String toString()
    {
        return "OnBootLoadFinishedEvent";
    }
}
