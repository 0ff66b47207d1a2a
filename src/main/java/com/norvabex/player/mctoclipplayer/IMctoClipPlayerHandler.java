package com.norvabex.player.mctoclipplayer;

/**
 * Receives the native clip player's notifications, each a type and a JSON text.
 */
public interface IMctoClipPlayerHandler {
    void OnNotify(int type, String json);
}
