/*
 * Enumerates video source kinds; getByInt returns the constant at a declaration index, e.g. 1
 * gives EPISODE, and UNKNOWN for any index outside 0 to 14.
 */
package com.norlelor.video.lib.share.sdk.player;

public enum VideoSource {
    UNKNOWN,
    EPISODE,
    RELATED,
    SUPER,
    RECOMMEND,
    TRAILER,
    FORECAST,
    BODAN,
    RELATED_START,
    SIGNLE_RECOMMEND,
    INSERT,
    GASKET,
    INTER_RECOMMEND,
    INTER_RECOMMEND_TRAILER,
    HIGHLIGHT;

    public static VideoSource getByInt(int index) {
        VideoSource[] tps = values();
        if (index < 0 || index >= tps.length) {
            return UNKNOWN;
        }
        return tps[index];
    }
}
