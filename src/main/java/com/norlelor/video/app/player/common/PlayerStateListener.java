package com.norlelor.video.app.player.common;

/**
 * player state listener
 */
public interface PlayerStateListener {

    /**
     * player state changed
     */
    void onPlayerStateChanged(boolean isPreparing);

}
