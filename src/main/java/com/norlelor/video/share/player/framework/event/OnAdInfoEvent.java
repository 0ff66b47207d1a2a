/*
 * Carries one ad-related notice as three values fixed at construction: the video it concerns, an
 * int what code and an untyped extra payload, each read back unchanged through its getter.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public final class OnAdInfoEvent
{
    private final IVideo video;
    
    private final int what;
    
    private final Object extra;
    
    public OnAdInfoEvent(IVideo video, int what, Object extra)
    {
        super();
        this.video = video;
        this.what = what;
        this.extra = extra;
    }
    
    public Object getExtra()
    {
        return extra;
    }
    
    public IVideo getVideo()
    {
        return video;
    }
    
    public int getWhat()
    {
        return what;
    }
    
    /**
     * The video is left out of the text; for what=3 and a null extra, string concatenation yields
     * "OnAdInfoEvent[what=3, extra=null]".
     */
    @Override
    public String toString()
    {
        return "OnAdInfoEvent[what=" + what + ", extra=" + extra + "]";
    }
}
