package com.norlelor.video.lib.share.sdk.player;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Told the video the player changes to (the play pingback sender listens).
 */
public interface OnVideoChangedListener {
    void onVideoChange(IVideo target);
}
