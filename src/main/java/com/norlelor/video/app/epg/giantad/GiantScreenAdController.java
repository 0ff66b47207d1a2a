/*
 * Operations the giant-screen manager calls on whichever ad controller it holds.
 */
package com.norlelor.video.app.epg.giantad;

public interface GiantScreenAdController {
    boolean shouldContinuePlay();
    void destroy();
    void onActivityResume();
}
