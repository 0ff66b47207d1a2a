/*
 * Supplies the list of voice actions an implementing object can respond to.
 */
package com.norlelor.tv.voice.service;

import java.util.List;

public interface IVocal {
	public List<AbsVoiceAction> getSupportedVoices();
}
