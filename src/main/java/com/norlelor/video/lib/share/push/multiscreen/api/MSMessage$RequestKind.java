package com.norlelor.video.lib.share.push.multiscreen.api;

/**
 * Kinds of request passed to sendRequest and requestData.
 */
public enum MSMessage$RequestKind {
    ONLINE,
    OFFLINE,
    PULLVIDEO;
}
