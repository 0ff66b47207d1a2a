/*
 * Window or fullscreen mode; toString gives the lower-case label, such as "fullscreen".
 */
package com.norlelor.video.lib.share.voice;

public enum VoicePlayerScreenMode {
    WINDOW("window"),
    FULLSCREEN("fullscreen");

    private String value;

    private VoicePlayerScreenMode(String s) {
        value = s;
    }

    @Override
    public String toString() {
        return value;
    }
}
