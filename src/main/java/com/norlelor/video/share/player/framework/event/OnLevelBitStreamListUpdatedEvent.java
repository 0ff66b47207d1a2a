/*
 * Pairs a video with a list of ILevelBitStream entries. The list is stored and returned without
 * copying, so the event shares it with whoever built it; an empty or null list passes through
 * unchanged. toString prints only the class name.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

public class OnLevelBitStreamListUpdatedEvent
{
    private final IVideo video;
    
    private final List<ILevelBitStream> levelBitStreamList;
    
    public OnLevelBitStreamListUpdatedEvent(IVideo video, List<ILevelBitStream> levelBitStreamList)
    {
        super();
        this.video = video;
        this.levelBitStreamList = levelBitStreamList;
    }
    
    public List<ILevelBitStream> getLevelBitStreamList()
    {
        return levelBitStreamList;
    }
    
    public IVideo getVideo()
    {
        return video;
    }
    
    @Override
    public String toString()
    {
        return "OnLevelBitStreamListUpdatedEvent";
    }
}
