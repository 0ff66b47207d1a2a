/*
 * Callbacks for a seek's start and end positions and for progress updates.
 */
package com.norlelor.video.app.opr.live.player.playback.controller;

public interface SeekListener {
    void onSeekBegin(int dst);

    void onSeekEnd(int dst);

    void onProgressChanged(int progress);
}
