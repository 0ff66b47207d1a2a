/*
 * Pairs a NormalState with a video; extends EventType and also implements UnCacheEvent.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventType;
import com.norlelor.video.share.player.framework.UnCacheEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

public final class OnPlayerLoadingEvent extends EventType implements UnCacheEvent
{
    private final IVideo video;
    
    private final NormalState state;
    
    /**
     * With no explicit super call, EventType's no-argument constructor runs, not the two-flag one
     * the other EventType subclasses here call; the no-delay setting is then switched on.
     */
    public OnPlayerLoadingEvent(NormalState state, IVideo video)
    {
        this.video = video;
        this.state = state;
        setNoDelay(true);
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
     * Only the state is printed, giving "OnPlayerLoadingEvent{state=null}" when it is null.
     */
    @Override
    public String toString()
    {
        return "OnPlayerLoadingEvent{state=" + state + "}";
    }
}
