/*
 * Single hook for jumping to the play page from inside the app, given one string.
 */
package com.norlelor.video.app.epg.web.h;

public interface PlayPageJump {
    void insideJumpToPlayPage(String str);
}
