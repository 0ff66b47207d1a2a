/*
 * Pairs a video with one ILevelBitStream; both references are final and returned as passed. It
 * differs from OnAdaptiveLevelBitStreamSwitchEvent by also carrying the video, and toString prints
 * only the class name.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class OnLevelBitStreamSelectedEvent
{
    private final IVideo video;
    
    private final ILevelBitStream levelBitStream;
    
    public OnLevelBitStreamSelectedEvent(IVideo video, ILevelBitStream levelBitStream)
    {
        super();
        this.video = video;
        this.levelBitStream = levelBitStream;
    }
    
    public ILevelBitStream getLevelBitStream()
    {
        return levelBitStream;
    }
    
    public IVideo getVideo()
    {
        return video;
    }
    
    @Override
    public String toString()
    {
        return "OnLevelBitStreamSelectedEvent";
    }
}
