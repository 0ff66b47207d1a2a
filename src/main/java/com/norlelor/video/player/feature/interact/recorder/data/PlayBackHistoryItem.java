/*
 * Read-only view of a playback-history entry: its launch script URL, play time and tvid.
 */
package com.norlelor.video.player.feature.interact.recorder.data;

public interface PlayBackHistoryItem {
    String getLaunchScriptUrl();

    String getPlayTime();

    String getTvid();
}
