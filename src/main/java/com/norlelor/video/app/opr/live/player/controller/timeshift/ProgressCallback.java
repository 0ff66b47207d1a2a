/*
 * Receives scroll positions from TimeShiftScrollHelper, which skips it while it is inactive.
 */
package com.norlelor.video.app.opr.live.player.controller.timeshift;

interface ProgressCallback
{
    void onScrollTo(int progress);

    boolean isActive();
}
