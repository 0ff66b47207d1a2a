/*
 * Maps a spoken keyword to its standard synonym; ResourceSemanticTranslator implements it.
 */
package com.norlelor.tv.voice.service;

public interface ISemanticTranslator {
	public String getStandard(String keyword);
}
