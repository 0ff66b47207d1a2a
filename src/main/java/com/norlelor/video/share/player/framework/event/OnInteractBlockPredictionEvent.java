/*
 * Carries no data at all; only its type and fixed toString text set it apart.
 */
package com.norlelor.video.share.player.framework.event;

public final class OnInteractBlockPredictionEvent
{
    
    public OnInteractBlockPredictionEvent()
    {
    }
    
    @Override
    public String toString()
    {
        return "OnInteractBlockPredictionEvent";
    }
}
