package com.norlelor.danmaku.danmaku.model;

/**
 * A plain text danmaku.
 */
public class SimpleDanmaku extends BaseDanmaku {
    public SimpleDanmaku(CharSequence text) {
        this.text = text;
    }
}
