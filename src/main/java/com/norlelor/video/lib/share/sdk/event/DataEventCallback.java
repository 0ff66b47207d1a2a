package com.norlelor.video.lib.share.sdk.event;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Hears a player's data event: its video's data is ready (the player is prepared).
 */
public interface DataEventCallback {
    void onDataEvent(IVideo video);
}
