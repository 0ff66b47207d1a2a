/*
 * Wraps one BitStream reference set at construction and returned by getBitStream; it is stored as
 * passed, so a null argument gives a null getter result.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.BitStream;

public final class OnAdaptiveStreamSwitchEvent
{
    private final BitStream bitStream;
    
    public OnAdaptiveStreamSwitchEvent(BitStream bitStream)
    {
        super();
        this.bitStream = bitStream;
    }
    
    public BitStream getBitStream()
    {
        return bitStream;
    }
    
    @Override
    public String toString()
    {
        return "OnAdaptiveStreamSwitchEvent";
    }
}
