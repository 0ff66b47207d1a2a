/*
 * Reports a video, an ILanguage value and an int type code, all set once in the constructor and
 * returned unchanged. The class is not final, so it can be subclassed, and toString shows only the
 * class name.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.ILanguage;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class OnLanguageChangedEvent
{
    private final IVideo video;
    
    private final ILanguage language;
    
    private final int type;
    
    public OnLanguageChangedEvent(IVideo video, ILanguage language, int type)
    {
        super();
        this.video = video;
        this.language = language;
        this.type = type;
    }
    
    public ILanguage getLanguage()
    {
        return language;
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
        return "OnLanguageChangedEvent";
    }
}
