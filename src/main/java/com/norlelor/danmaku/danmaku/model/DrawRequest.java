package com.norlelor.danmaku.danmaku.model;

/**
 * One frame's request to the renderer: the play time it is drawn for.
 */
public class DrawRequest {
    public final long time;

    public DrawRequest(long time) {
        this.time = time;
    }
}
