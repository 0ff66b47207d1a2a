package com.norlelor.video.lib.share.ifimpl.aiwatch;

/**
 * Kinds of animation; the enum only names them and holds no data or behaviour.
 */
public enum AIWatchUtils$AnimType {
    TAB,
    ITEM,
    BOTTOM,
    DETAIL
}
