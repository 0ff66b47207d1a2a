/*
 * Wraps one NormalState value with no video attached; toString embeds the state, printing
 * "OnInteractGasketPlayEvent{null}" when the state is null.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.share.player.framework.event.state.NormalState;

public final class OnInteractGasketPlayEvent
{
    private final NormalState state;

    public OnInteractGasketPlayEvent(NormalState state)
    {
        this.state = state;
    }

    public NormalState getState()
    {
        return state;
    }
    
    @Override
    public String toString()
    {
        return "OnInteractGasketPlayEvent{" + state + "}";
    }   
}
