/*
 * Receives the action code a countdown was armed with, once that countdown ends.
 */
package com.norlelor.video.player.ui.ad.wholeconner;

public interface TimeUpListener {
    void onTimeUp(int curAction);
}
