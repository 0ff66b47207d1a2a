/*
 * Receives each VoiceAction delivered to it through onVoiceAction.
 */
package com.norlelor.tv.voice.service;

import com.norlelor.tv.voice.VoiceAction;

public interface IVoiceActionListener {
	public void onVoiceAction(VoiceAction action);
}
