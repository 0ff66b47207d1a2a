/*
 * Pairs a video with one ILanguage value, both final and returned as passed. The constructor has
 * no explicit super call, which is harmless since Object's constructor runs either way; toString
 * prints only the class name.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.ILanguage;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class OnLanguageSelectedEvent
{
    private final IVideo video;
    
    private final ILanguage language;
    
    public OnLanguageSelectedEvent(IVideo video, ILanguage language)
    {
        this.video = video;
        this.language = language;
    }
    
    public ILanguage getLanguage()
    {
        return language;
    }
    
    public IVideo getVideo()
    {
        return video;
    }
    
    public String toString()
    {
        return "OnLanguageSelectedEvent";
    }
}
