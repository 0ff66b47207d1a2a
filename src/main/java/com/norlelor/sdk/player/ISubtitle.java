package com.norlelor.sdk.player;

/**
 * A subtitle track, named by its id.
 */
public interface ISubtitle {
    int getSubtitleId();

    /**
     * The form a subtitle's text comes in.
     */
    enum SubtitleType {
        SubtitleType_NONE(0),
        SubtitleType_XML(1);

        private final int value;

        SubtitleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
