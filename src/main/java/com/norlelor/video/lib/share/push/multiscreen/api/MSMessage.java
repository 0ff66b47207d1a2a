package com.norlelor.video.lib.share.push.multiscreen.api;

/** Kinds of the multi-screen messages. */
public class MSMessage {
    /**
     * Kinds of request passed to sendRequest and requestData.
     */
    public enum RequestKind {
        ONLINE,
        OFFLINE,
        PULLVIDEO;
    }

    /**
     * Constant order defines ordinal(); append new keys at the end if ordinals are exchanged. The
     * UNKOWN spelling is part of the name.
     */
    public enum KeyKind {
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
}
