/*
 * Reports a video, an ILevelBitStream and an int type code, each final and set once in the
 * constructor. It has the same shape as OnBitStreamChangedEvent but holds an ILevelBitStream, is
 * not deprecated, and its toString prints only the class name.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class OnLevelBitStreamChangedEvent
{
    private final IVideo video;
    
    private final ILevelBitStream bitStream;
    
    private final int type;
    
    public OnLevelBitStreamChangedEvent(IVideo video, ILevelBitStream bitStream, int type)
    {
        super();
        this.video = video;
        this.bitStream = bitStream;
        this.type = type;
    }
    
    public ILevelBitStream getBitStream()
    {
        return bitStream;
    }
    
    public int getType()
    {
        return type;
    }
    
    public IVideo getVideo()
    {
        return video;
    }
    
    @Override
    public String toString()
    {
        return "OnLevelBitStreamChangedEvent";
    }
}
