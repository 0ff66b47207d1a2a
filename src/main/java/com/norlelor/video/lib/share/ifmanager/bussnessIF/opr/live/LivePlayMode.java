/*
 * Lists two ways of presenting live playback: in a window or as an activity.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

public enum LivePlayMode {
    WINDOW_MODE,
    ACTIVITY_MODE
}
