package com.norlelor.video.player.feature.interact.script.data;

/**
 * A video of an interact script to load ahead: its file name (the tvid) and when, in the current
 * block, to start loading it.
 */
public interface ISEPreloadInfo {
    String getFileName();

    int getPreloadTime();
}
