package com.norlelor.video.lib.share.sdk.player;

/**
 * Single callback for player events identified by an int id.
 */
public interface PlayerEventCallback {
    void onPlayerEvent(int id, Object data);
}
