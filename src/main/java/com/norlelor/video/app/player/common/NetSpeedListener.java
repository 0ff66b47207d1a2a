package com.norlelor.video.app.player.common;

/**
 * Hears the download speed BufferHintOverlay samples while playback buffers, in bytes per second.
 */
public interface NetSpeedListener {
    void onNetSpeedChanged(long speed);
}
