package com.norlelor.video.lib.share.sdk.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Told when a player has prepared its video and can start.
 */
public interface OnPlayerPreparedListener extends DataEventCallback {
    void onPrepared(IVideo video);

    /** A player's data event is its video prepared. */
    @Override
    default void onDataEvent(IVideo video) {
        onPrepared(video);
    }
}
