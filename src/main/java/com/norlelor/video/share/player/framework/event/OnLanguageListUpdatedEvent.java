/*
 * Pairs a video with a list of ILanguage entries; the list reference is kept and returned exactly
 * as passed, so later changes to that list show through getLanguageList.
 */
package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.ILanguage;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

public class OnLanguageListUpdatedEvent
{
    private final IVideo video;
    
    private final List<ILanguage> languageList;
    
    public OnLanguageListUpdatedEvent(IVideo video, List<ILanguage> languageList)
    {
        super();
        this.video = video;
        this.languageList = languageList;
    }
    
    public List<ILanguage> getLanguageList()
    {
        return languageList;
    }
    
    public IVideo getVideo()
    {
        return video;
    }
    
    public String toString()
    {
        return "OnLanguageListUpdatedEvent";
    }
}
