/*
 * Describes a switch between two ILevelBitStream values, from and to, for a video, with an int
 * type code; all are final. Neither stream is checked, so from and to may be equal or null.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class OnLevelBitStreamChangingEvent
{
    private final IVideo video;
    
    private final ILevelBitStream from;
    
    private final ILevelBitStream to;
    
    private final int type;
    
    public OnLevelBitStreamChangingEvent(IVideo video, ILevelBitStream from, ILevelBitStream to,
            int type)
    {
        super();
        this.video = video;
        this.from = from;
        this.to = to;
        this.type = type;
    }
    
    public ILevelBitStream getFrom()
    {
        return from;
    }
    
    public ILevelBitStream getTo()
    {
        return to;
    }
    
    public int getType()
    {
        return type;
    }
    
    public IVideo getVideo()
    {
        return video;
    }
    
    /**
     * Unlike OnBitStreamChangingEvent, the text leaves out from, to and type, so instances cannot
     * be told apart by their string.
     */
    @Override
    public String toString()
    {
        return "OnLevelBitStreamChangingEvent";
    }
}
