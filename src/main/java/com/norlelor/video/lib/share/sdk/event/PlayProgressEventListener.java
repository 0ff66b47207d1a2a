package com.norlelor.video.lib.share.sdk.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Receives an int code together with the video it concerns.
 */
public interface PlayProgressEventListener {
    void onVideoCode(int code, IVideo video);
}
