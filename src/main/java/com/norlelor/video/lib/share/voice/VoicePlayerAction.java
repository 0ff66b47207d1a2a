/*
 * Player actions for voice control; toString returns the lower-case spaced label, so SEEK_START
 * prints "seek start", not the constant name.
 */
package com.norlelor.video.lib.share.voice;

public enum VoicePlayerAction {
    START("start"),
    PAUSE("pause"),
    RESUME("resume"),
    SEEK_START("seek start"),
    SEEK_END("seek end"),
    SWITCH_RATE("switch rate"),
    SWITCH_DEFINITION("switch definition"),
    SWITCH_LANGUAGE("switch language");

    private String value;

    private VoicePlayerAction(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return value;
    }
}
