package com.norlelor.danmaku.render;

/**
 * The play time (ms) of the frame being drawn, set by the handler before each frame.
 */
public final class PlaybackTime {
    public static volatile long currentTime;

    private PlaybackTime() {
    }
}
