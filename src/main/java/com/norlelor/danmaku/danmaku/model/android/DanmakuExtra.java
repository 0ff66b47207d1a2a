package com.norlelor.danmaku.danmaku.model.android;

/**
 * Two strings that the player hands to the danmaku context as a whole (the per-comment extras are
 * model.DanmakuExtra). The player sets both empty; nothing here reads them.
 */
public class DanmakuExtra {
    private final String first;
    private final String second;

    public DanmakuExtra(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
