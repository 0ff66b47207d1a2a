/*
 * Picks keyword comparison in DefaultVoiceFilter for type-4 events: FUZZY contains, RESERVED
 * matches, DEFAULT equals.
 */
package com.norlelor.tv.voice.service;

public enum KeyWordType {
	DEFAULT,RESERVED,FUZZY
}
