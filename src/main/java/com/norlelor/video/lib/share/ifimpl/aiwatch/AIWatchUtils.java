package com.norlelor.video.lib.share.ifimpl.aiwatch;

/**
 * AI watch helpers shared by the home and the player: the kinds of its entry animation.
 */
public class AIWatchUtils {
    /**
     * Kinds of animation; the enum only names them and holds no data or behaviour.
     */
    public enum AnimType {
        TAB,
        ITEM,
        BOTTOM,
        DETAIL
    }
}
