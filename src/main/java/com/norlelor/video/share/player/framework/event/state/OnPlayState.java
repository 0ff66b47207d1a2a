/*
 * Lists playback lifecycle events, with ad events kept apart from main-video events such as sleep,
 * wake and error.
 */
package com.norlelor.video.share.player.framework.event.state;

public enum OnPlayState {
    // Ad
    ON_AD_STARTED,
    ON_AD_RESUME,
    ON_AD_PAUSED,
    ON_AD_END,
    // Play
    ON_STARTED,
    ON_PAUSED,
    ON_RESUME,
    ON_SLEPT,
    ON_AWAKE,
    ON_STOPPED,
    ON_COMPLETED,
    ON_ERROR,
}
