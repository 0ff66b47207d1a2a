/*
 * Plain int constants naming six playback states, Idle through stop, valued 0 to 5.
 */
package com.tortevik.hls.bean;

/**
 * send to checker as enum
 *
 */

public class PlaybackState {
    public static final int Idle = 0;
    public static final int  play = 1;
    public static final int  seek = 2;
    public static final int  wait  = 3;
    public static final int  error = 4;
    public static final int  stop  = 5;
}
