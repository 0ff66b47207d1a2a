package com.norlelor.video.lib.share.sdk.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Told when a player has prepared its video and can start.
 */
public interface OnPlayerPreparedListener {
    void onPrepared(IVideo video);
}
