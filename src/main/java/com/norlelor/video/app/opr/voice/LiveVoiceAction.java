/*
 * Voice action base whose events are matched by a fresh KeywordVoiceFilter, so dispatch needs both
 * type and keyword to equal its own event.
 */
package com.norlelor.video.app.opr.voice;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.service.AbsVoiceAction;

public abstract class LiveVoiceAction extends AbsVoiceAction {

    public LiveVoiceAction(VoiceEvent event) {
        super(event);
    }

    @Override
    protected KeywordVoiceFilter getVoiceFilter() {
        return new KeywordVoiceFilter();
    }

}
