/*
 * Read-only view of the current playback that InteractHistoryRecorder queries for ids, file name
 * and positions.
 */
package com.norlelor.video.player.interact.engine;

public interface PlaybackState {
    String getAlbumId();

    long getCurrentPosition();

    long getDuration();

    String getFileName();

    String getLaunchTvid();

    long getStoppedPosition();

    String getTvid();

    int getVideoType();
}
