/*
 * Pairs a NormalState value with a video, both final and returned unchanged by their getters. It
 * implements UnCacheEvent, a type OnPlayerLoadingEvent also implements, and toString prints only
 * the class name.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.UnCacheEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

public final class OnBufferChangeEvent implements UnCacheEvent
{
    private final NormalState state;
    
    private final IVideo video;
    
    public OnBufferChangeEvent(NormalState state, IVideo video)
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
    
    @Override
    public String toString()
    {
        return "OnBufferChangeEvent";
    }
}
