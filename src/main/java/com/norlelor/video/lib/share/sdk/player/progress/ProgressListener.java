package com.norlelor.video.lib.share.sdk.player.progress;

/**
 * Told the play position as it moves (ms), whether it moved by a seek, and the seek target; and how
 * much is cached ahead (percent); the video's duration (ms) and how far it can be sought or buffered.
 */
public interface ProgressListener {
    void onProgressUpdate(int curPosition, boolean isSeek, int seekPosition);

    void onCachePercentUpdate(int percent);

    void onDurationUpdate(int duration, int maxProgress);
}
