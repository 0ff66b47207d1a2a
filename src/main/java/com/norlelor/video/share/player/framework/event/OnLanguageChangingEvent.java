/*
 * Describes a change from one ILanguage to another for a video, tagged with an int type; all four
 * values are final and none is checked, so from and to may be equal or null.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.ILanguage;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class OnLanguageChangingEvent
{
    private final IVideo video;
    
    private final ILanguage from;
    
    private final ILanguage to;
    
    private final int type;
    
    public OnLanguageChangingEvent(IVideo video, ILanguage from, ILanguage to, int type)
    {
        super();
        this.video = video;
        this.from = from;
        this.to = to;
        this.type = type;
    }
    
    public ILanguage getFrom()
    {
        return from;
    }
    
    public ILanguage getTo()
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
    
    public String toString()
    {
        return "OnLanguageChangingEvent";
    }
}
