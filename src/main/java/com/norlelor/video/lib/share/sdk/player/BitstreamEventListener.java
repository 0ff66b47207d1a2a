package com.norlelor.video.lib.share.sdk.player;

/**
 * Receives resume, pause and destroy lifecycle calls. The player's presenter answers play and pause
 * (the menu panel and the voice scene actions call onPlay and onPause); resume and destroy are
 * called by nothing in the tree, so they do nothing unless an implementer says otherwise.
 */
public interface BitstreamEventListener {
    default void onResume() {
    }

    default void onDestroy() {
    }

    void onPause();

    void onPlay();
}
