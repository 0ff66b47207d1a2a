/*
 * Accepts a voice event for an action only when both are present and the event's type and keyword
 * exactly match the action's supported event. The keyword test uses case-sensitive String.equals
 * and relies on the action's supported keyword being non-null.
 */
package com.norlelor.video.app.opr.voice;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.IVoiceFilter;

public class KeywordVoiceFilter implements IVoiceFilter {

    public KeywordVoiceFilter(){
        super();
    }

    @Override
    public boolean accept(AbsVoiceAction action, VoiceEvent event) {
        return action != null && event != null
                && action.getSupportedEvent().getType() == event.getType()
                && action.getSupportedEvent().getKeyword().equals(event.getKeyword());
    }

}
