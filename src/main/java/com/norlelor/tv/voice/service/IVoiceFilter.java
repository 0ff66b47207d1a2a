/*
 * Decides whether an AbsVoiceAction should receive a VoiceEvent; DefaultVoiceFilter implements it.
 */
package com.norlelor.tv.voice.service;

import com.norlelor.tv.voice.VoiceEvent;

public interface IVoiceFilter {
    public boolean accept(AbsVoiceAction voice, VoiceEvent event);
}
