/*
 * Argument-free hooks for resume, pause, play and destroy.
 */
package com.norlelor.video.lib.share.sdk.player;

public interface BitstreamEventListener {
    void onResume();

    void onDestroy();

    void onPause();

    void onPlay();
}
