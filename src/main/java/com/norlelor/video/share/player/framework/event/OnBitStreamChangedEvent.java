/*
 * Records a video together with a BitStream and an int type code, all final and set once in the
 * constructor. Marked @Deprecated, so each use triggers a compiler warning.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

@Deprecated
public final class OnBitStreamChangedEvent
{
    private final IVideo video;
    
    private final BitStream bitStream;
    
    private final int type;
    
    public OnBitStreamChangedEvent(IVideo video, BitStream bitStream, int type)
    {
        super();
        this.video = video;
        this.bitStream = bitStream;
        this.type = type;
    }
    
    public BitStream getBitStream()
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
    
    /**
     * Only the bit stream appears in the text; the video and type are left out, and a null stream
     * renders as "OnBitStreamChangedEvent[null]".
     */
    @Override
    public String toString()
    {
        return "OnBitStreamChangedEvent[" + bitStream + "]";
    }
}
