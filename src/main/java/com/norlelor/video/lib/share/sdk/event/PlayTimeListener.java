/*
 * Callback receiving a long playback position together with its IVideo.
 */
package com.norlelor.video.lib.share.sdk.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public interface PlayTimeListener {
    void onPlayTimeArrival(long position, IVideo video);
}
