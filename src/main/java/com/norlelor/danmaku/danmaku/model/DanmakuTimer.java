package com.norlelor.danmaku.danmaku.model;

/**
 * The play clock that danmakus are shown against, in milliseconds.
 */
public class DanmakuTimer {
    public long currMillisecond;
}
