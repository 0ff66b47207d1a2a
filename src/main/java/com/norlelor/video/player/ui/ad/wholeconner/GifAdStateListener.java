/*
 * Callbacks that tell an ad when its show and hide phases begin.
 */
package com.norlelor.video.player.ui.ad.wholeconner;

public interface GifAdStateListener {
    void onTimeToHide();

    void onTimeToShow();
}
