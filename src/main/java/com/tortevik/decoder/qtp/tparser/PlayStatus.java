/*
 * Holds one playback state code. Each code is a phase (0 starting, 16 ABS, 256 play) plus a
 * variant (+0 speed, +1 in track, +2 no track), and the predicates test the phase or the variant.
 */
package com.tortevik.decoder.qtp.tparser;

public final class PlayStatus {

    static final int STARTING_IN_TRACK = 1;
    static final int STARTING_NO_TRACK = 2;
    static final int ABS_SPEED = 16;
    static final int ABS_IN_TRACK = 17;
    static final int ABS_NO_TRACK = 18;
    static final int PLAY_SPEED = 256;
    static final int STARTING_SPEED = 0;
    static final int PLAY_IN_TRACK = 257;
    static final int PLAY_NO_TRACK = 258;
    private static final int UNINITED = -1;

    /**
     * UNINITED (-1) until setStatus is called; init puts it back.
     */
    private int status;

    PlayStatus() {

        init();
    }

    int getStatus() {
        return status;
    }

    void init() {
        status = UNINITED;
    }

    boolean isCached() {
        return status == PLAY_SPEED || status == PLAY_IN_TRACK || status == PLAY_NO_TRACK;
    }

    boolean isCachedWithTrack() {
        return status == ABS_IN_TRACK || status == PLAY_IN_TRACK;
    }

    /**
     * True for every starting and ABS code and also for UNINITED, since all of them are below 256.
     */
    boolean isCaching() {

        return status < PLAY_SPEED;
    }

    boolean isInABSCache() {
        return status == ABS_IN_TRACK || status == ABS_NO_TRACK;
    }

    /**
     * UNINITED counts as having no speed here, and likewise as having no track in noTrack.
     */
    boolean noSpeed() {

        return status != STARTING_SPEED &&
                status != ABS_SPEED &&
                status != PLAY_SPEED;
    }

    boolean noTrack() {
        return status != STARTING_IN_TRACK &&
                status != ABS_IN_TRACK &&
                status != PLAY_IN_TRACK;
    }

    void setStatus(int status) {

        this.status = status;
    }
}
