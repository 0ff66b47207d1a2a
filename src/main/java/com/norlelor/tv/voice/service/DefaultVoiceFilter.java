/*
 * Decides whether a registered voice action should receive an event, and shares one static
 * instance through getDefault.
 */
package com.norlelor.tv.voice.service;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.core.VoiceUtils;

public class DefaultVoiceFilter implements IVoiceFilter {

    public static DefaultVoiceFilter getDefault() {
        return defaultInstance;
    }

    /**
     * Created when the class is initialised, so getDefault never returns null.
     */
    private static DefaultVoiceFilter defaultInstance = new DefaultVoiceFilter();

    @Override
    public boolean accept(AbsVoiceAction voice, VoiceEvent event) {
    	if(voice == null || event == null){
    		return false;
    	}
        // A supported type of -1 accepts every event. Otherwise the types must be equal. For type
        // 4 the keywords are then compared by the action's KeyWordType, and types 10 and 15
        // require equal keywords. Any other equal type is accepted, and mismatched types return
        // false.
        final int voiceType = voice.getSupportedEvent().getType();
        final int eventType = event.getType();
        if (voiceType == -1) {
            return true;
        } else {
            if (voiceType == eventType) {
                switch (eventType) {
                    case 4:

                        switch (voice.getSupportedKeyWordType()) {
                            case FUZZY:
                                return VoiceUtils.contain(event.getKeyword(),voice.getSupportedEvent().getKeyword());

                            case RESERVED:
                                return VoiceUtils.match(event.getKeyword(),voice.getSupportedEvent().getKeyword());
                            case DEFAULT:
                            default:
                                return VoiceUtils.equal(event.getKeyword(),voice.getSupportedEvent().getKeyword());

                        }


                    case 15:
                    case 10:
                        return VoiceUtils.equal(event.getKeyword(),voice.getSupportedEvent().getKeyword());

                    default:
                        return true;
                }
            }
        }
        return false;
    }
}
