/*
 * Holds one boolean flag fixed at construction; isSupport returns it unchanged, and toString
 * leaves it out, printing only the class name.
 */
package com.norlelor.video.share.player.framework.event;

public final class OnAdaptiveStreamSupportedEvent
{
    private final boolean supported;
    
    public OnAdaptiveStreamSupportedEvent(boolean supported)
    {
        super();
        this.supported = supported;
    }
    
    public boolean isSupport()
    {
        return supported;
    }
    
    @Override
    public String toString()
    {
        return "OnAdaptiveStreamSupportedEvent";
    }
    
}
