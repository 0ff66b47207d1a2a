package com.norlelor.video.app.player.adkey;

/**
 * Player state as seen by the ad key controllers. Implementations here read it live on every call.
 */
public interface PlayerStatusProvider {
    int getCurrentState();

    boolean isAdPlaying();

    boolean isPaused();

    /** The video itself (not an ad) is playing: neither paused nor in an ad. */
    boolean isPlaying();
}
