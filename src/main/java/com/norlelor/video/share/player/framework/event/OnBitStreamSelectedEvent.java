/*
 * Pairs a video with one BitStream; both references are final and returned exactly as passed in.
 * Marked @Deprecated, and toString prints only the class name, hiding both values.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

@Deprecated
public final class OnBitStreamSelectedEvent
{
    private final IVideo video;
    
    private final BitStream bitStream;
    
    public OnBitStreamSelectedEvent(IVideo video, BitStream bitStream)
    {
        super();
        this.video = video;
        this.bitStream = bitStream;
    }
    
    public BitStream getBitStream()
    {
        return bitStream;
    }
    
    public IVideo getVideo()
    {
        return video;
    }
    
    @Override
    public String toString()
    {
        return "OnBitStreamSelectedEvent";
    }
}
