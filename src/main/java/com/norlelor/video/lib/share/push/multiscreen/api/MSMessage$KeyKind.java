package com.norlelor.video.lib.share.push.multiscreen.api;

/**
 * Constant order defines ordinal(); append new keys at the end if ordinals are exchanged. The
 * UNKOWN spelling is part of the name.
 */
public enum MSMessage$KeyKind {
    UNKOWN,
    RIGHT,
    UP,
    LEFT,
    DOWN,
    HOME,
    CLICK,
    BACK,
    MENU,
    VOLUME_UP,
    VOLUME_DOWN;
}
