/*
 * Mutable holder for one voice event's type, content and extra strings.
 */
package com.norlelor.video.lib.share.voice.aidl;

public class CachedVoiceEvent {
    public String type;
    public String content;
    public String extra;

    public CachedVoiceEvent(String type, String content, String extra) {
        this.type = type;
        this.content = content;
        this.extra = extra;
    }
}
