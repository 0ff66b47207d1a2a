package com.norlelor.video.lib.share.sdk.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Receives the play progress, in percent, that the video has reached.
 */
public interface PlayProgressEventListener {
    void onPercentReached(int percent, IVideo video);
}
