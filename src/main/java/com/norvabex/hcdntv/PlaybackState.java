/*
 * Classifies the step from one StreamState to the next into one of the integer transition codes
 * declared below and records it on a TrackSwitch. resolveTransition reuses and mutates the
 * TrackSwitch from the previous call, so each result is meant to be passed back in as prev
 * together with the next state, and a null prev starts a new sequence. While a playing stream
 * interrupts a non-playing one, the non-playing state is parked in pendingTrack and later compared
 * with the state that follows the playing stretch. typeName turns a code back into its constant
 * name.
 */
package com.norvabex.hcdntv;

import com.norvabex.localserver.StreamState;

public final class PlaybackState {

    public static final int NONE                                          = 0;
    public static final int MOVIE_START                                   = 1;
    public static final int AD_START                                      = 2;
    public static final int MOVIE_RESTART                                 = 3;
    public static final int MOVIE_SWITCH_AD                               = 4;
    public static final int AD_SWITCH_AD                                  = 5;
    public static final int AD_SWITCH_MOVIE                               = 6;
    public static final int AD_SWITCH_MOVIE_SWITCH_LEVEL                  = 7;
    public static final int AD_SWITCH_MOVIE_SWITCH_AUDIO                  = 8;
    public static final int AD_SWITCH_MOVIE_SWITCH_LEVEL_AUDIO            = 9;
    public static final int SWITCH_LEVEL                                  = 10;
    public static final int SWITCH_AUDIO                                  = 11;
    public static final int SWITCH_LEVEL_AUDIO                            = 12;

    /**
     * Expects a non-null next. When prev is kept, it returns prev itself, mutated; otherwise it
     * returns a new TrackSwitch built from next. The branches test prevTrack and next in a fixed
     * order: no previous track, both playing, playing to not playing, not playing to playing, and
     * neither playing.
     */
    public static TrackSwitch resolveTransition(TrackSwitch prev, StreamState next) {
        TrackSwitch trackSwitch;
        StreamState prevTrack;

        // 前后两个空闲流的流ID不同时，视为新的播放
        if (next.isIdle()
                && prev != null
                && prev.toTrack.isIdle()
                && !prev.toTrack.getStreamId().equals(next.getStreamId())) {
            // Forgetting prev routes control to the first branch below, which works on a fresh
            // TrackSwitch and reports MOVIE_START.
            prev = null;
        }

        if (prev != null) {
            prevTrack = prev.toTrack;
            trackSwitch = prev;
        } else {
            prevTrack = null;
            trackSwitch = new TrackSwitch(next);
        }

        // A fresh start: an idle next counts as MOVIE_START and anything else as AD_START, and no
        // pending track carries over.
        if (prevTrack == null) {
            if (next.isIdle()) {
                trackSwitch.streamType = PlaybackState.MOVIE_START;
            } else {
                trackSwitch.streamType = PlaybackState.AD_START;
            }
            trackSwitch.pendingTrack = null;
        } else if (prevTrack.isPlaying() && next.isPlaying()) {
            trackSwitch.streamType = PlaybackState.AD_SWITCH_AD;
        } else if (prevTrack.isPlaying()) {
            if (trackSwitch.pendingTrack == null) {
                trackSwitch.streamType = PlaybackState.AD_SWITCH_MOVIE;
            } else if (!trackSwitch.pendingTrack.getStreamId().equals(next.getStreamId())) {
                trackSwitch.streamType = PlaybackState.MOVIE_START;
            } else if (!trackSwitch.pendingTrack.getUrl().equals(next.getUrl()) &&
                    !trackSwitch.pendingTrack.getStreamType().equals(next.getStreamType())) {
                trackSwitch.streamType = PlaybackState.AD_SWITCH_MOVIE_SWITCH_LEVEL_AUDIO;
            } else if (!trackSwitch.pendingTrack.getStreamType().equals(next.getStreamType())) {
                trackSwitch.streamType = PlaybackState.AD_SWITCH_MOVIE_SWITCH_AUDIO;
            } else if (!trackSwitch.pendingTrack.getUrl().equals(next.getUrl())) {
                trackSwitch.streamType = PlaybackState.AD_SWITCH_MOVIE_SWITCH_LEVEL;
            } else {
                trackSwitch.streamType = PlaybackState.AD_SWITCH_MOVIE;
            }
            // The parked track is consumed whichever code was chosen.
            trackSwitch.pendingTrack = null;
        } else if (next.isPlaying()) {
            // Parks a copy of the track being left, so the state after the playing stretch can be
            // compared against it.
            trackSwitch.pendingTrack = prevTrack.copy();
            trackSwitch.streamType = PlaybackState.MOVIE_SWITCH_AD;
        } else {
            // With neither side playing, next is compared with prevTrack directly, in the same
            // order as above; identical id, type and url give MOVIE_RESTART.
            if (!prevTrack.getStreamId().equals(next.getStreamId())) {
                trackSwitch.streamType = PlaybackState.MOVIE_START;
            } else if (!prevTrack.getStreamType().equals(next.getStreamType()) &&
                    !prevTrack.getUrl().equals(next.getUrl())) {
                trackSwitch.streamType = PlaybackState.SWITCH_LEVEL_AUDIO;
            } else if (!prevTrack.getStreamType().equals(next.getStreamType())) {
                trackSwitch.streamType = PlaybackState.SWITCH_AUDIO;
            } else if (!prevTrack.getUrl().equals(next.getUrl())) {
                trackSwitch.streamType = PlaybackState.SWITCH_LEVEL;
            } else {
                trackSwitch.streamType = PlaybackState.MOVIE_RESTART;
            }
            trackSwitch.pendingTrack = null;
        }

        // Both ends are set last, so the toTrack returned here is what the next call reads as
        // prev.toTrack.
        trackSwitch.fromTrack = prevTrack;
        trackSwitch.toTrack = next;

        return trackSwitch;
    }

    /**
     * NONE (0) and any value outside 1 to 12 give "UNKNOWN".
     */
    public static String typeName(int streamType) {
        switch (streamType) {
            case 1:
                return "MOVIE_START";
            case 2:
                return "AD_START";
            case 3:
                return "MOVIE_RESTART";
            case 4:
                return "MOVIE_SWITCH_AD";
            case 5:
                return "AD_SWITCH_AD";
            case 6:
                return "AD_SWITCH_MOVIE";
            case 7:
                return "AD_SWITCH_MOVIE_SWITCH_LEVEL";
            case 8:
                return "AD_SWITCH_MOVIE_SWITCH_AUDIO";
            case 9:
                return "AD_SWITCH_MOVIE_SWITCH_LEVEL_AUDIO";
            case 10:
                return "SWITCH_LEVEL";
            case 11:
                return "SWITCH_AUDIO";
            case 12:
                return "SWITCH_LEVEL_AUDIO";
            default:
                return "UNKNOWN";
        }
    }

}
