/*
 * Callback pair for being told when an action starts and when it stops.
 */
package com.norlelor.video.app.epg.web.h;

public interface ActionCallback {
    void onStart();

    void onStop();
}
