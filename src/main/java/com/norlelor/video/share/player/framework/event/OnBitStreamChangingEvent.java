/*
 * Describes a move between two BitStream values, from and to, tagged with an int type and a video;
 * each is final and set once by the constructor. Marked @Deprecated, so compilers warn at each
 * use.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

@Deprecated
public final class OnBitStreamChangingEvent
{
    private final BitStream from;
    
    private final BitStream to;
    
    private final int type;
    
    private final IVideo video;
    
    public OnBitStreamChangingEvent(IVideo video, BitStream from, BitStream to, int type)
    {
        super();
        this.video = video;
        this.from = from;
        this.to = to;
        this.type = type;
    }
    
    public BitStream getFrom()
    {
        return from;
    }
    
    public BitStream getTo()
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
     * The video is left out; with both streams null and type 0 the result is
     * "OnBitStreamChangingEvent[from=null, to=null, type=0]".
     */
    @Override
    public String toString()
    {
        return "OnBitStreamChangingEvent[from=" + from + ", to=" + to + ", type=" + type + "]";
    }
}
