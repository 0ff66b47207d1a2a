/*
 * Wraps one ILevelBitStream reference, set once in the constructor and returned as passed by the
 * getter; toString prints only the class name, never the stream.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.ILevelBitStream;

public class OnAdaptiveLevelBitStreamSwitchEvent
{
    private final ILevelBitStream levelBitStream;
    
    public OnAdaptiveLevelBitStreamSwitchEvent(ILevelBitStream levelBitStream)
    {
        super();
        this.levelBitStream = levelBitStream;
    }
    
    public ILevelBitStream getLevelBitStream()
    {
        return levelBitStream;
    }
    
    @Override
    public String toString()
    {
        return "OnAdaptiveLevelBitStreamSwitchEvent";
    }
}
