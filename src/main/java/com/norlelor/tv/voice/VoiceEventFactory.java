package com.norlelor.tv.voice;

/**
 * Builds the voice events that actions declare as supported and that directives turn into.
 */
public class VoiceEventFactory {
    public static VoiceEvent createVoiceEvent(int type, String keyword) {
        return new VoiceEvent(type, keyword);
    }

    public static VoiceEvent createKeywordsEvent(String keyword) {
        return new VoiceEvent(VoiceEvent.TYPE_KEYWORDS, keyword);
    }

    public static VoiceEvent createRegisterVoiceEvent(String keyword) {
        return new VoiceEvent(VoiceEvent.TYPE_REGISTER, keyword);
    }

    public static VoiceEvent createNextEpisodeEvent() {
        return new VoiceEvent(VoiceEvent.TYPE_EPISODE, "1");
    }

    public static VoiceEvent createPreviousEpisodeEvent() {
        return new VoiceEvent(VoiceEvent.TYPE_EPISODE, "-1");
    }

    public static VoiceEvent createSeekToEvent(long positionMs) {
        return new VoiceEvent(VoiceEvent.TYPE_SEEK_TO, String.valueOf(positionMs));
    }

    public static VoiceEvent createSeekOffsetEvent(long offsetMs) {
        return new VoiceEvent(VoiceEvent.TYPE_SEEK_OFFSET, String.valueOf(offsetMs));
    }
}
