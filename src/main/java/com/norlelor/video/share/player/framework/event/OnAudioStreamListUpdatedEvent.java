/*
 * Pairs a video with a list of AudioStream entries; the list reference is stored and returned as
 * given, so the event shares that list with whoever built it. The @Deprecated mark makes compilers
 * warn at each use.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

@Deprecated
public final class OnAudioStreamListUpdatedEvent
{
    private final IVideo video;
    
    private final List<AudioStream> audioStreamList;
    
    public OnAudioStreamListUpdatedEvent(IVideo video, List<AudioStream> audioStreamList)
    {
        super();
        this.video = video;
        this.audioStreamList = audioStreamList;
    }
    
    public List<AudioStream> getAudioStreamList()
    {
        return audioStreamList;
    }
    
    public IVideo getVideo()
    {
        return video;
    }
    
    @Override
    public String toString()
    {
        return "OnAudioStreamListUpdatedEvent";
    }
}
