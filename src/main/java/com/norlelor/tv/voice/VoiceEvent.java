package com.norlelor.tv.voice;

import android.os.Bundle;

/**
 * One recognised voice command: its type, its keyword (a spoken word, a directive name or a number)
 * and extras such as the directive payload.
 */
public class VoiceEvent {
    /** Seek to the position in the keyword (ms). */
    public static final int TYPE_SEEK_TO = 1;
    /** Seek by the offset in the keyword (ms). */
    public static final int TYPE_SEEK_OFFSET = 2;
    /** A spoken keyword. */
    public static final int TYPE_KEYWORDS = 4;
    /** Episode step: "1" next, "-1" previous. */
    public static final int TYPE_EPISODE = 15;
    /** Client context registration; its actions answer registerVoiceEvent. */
    public static final int TYPE_REGISTER = 16;

    private final int type;
    private final String keyword;
    private final Bundle extras = new Bundle();

    public VoiceEvent(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void putExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
    }

    @Override
    public String toString() {
        return "VoiceEvent{type=" + type + ", keyword=" + keyword + ", extras=" + extras + "}";
    }
}
