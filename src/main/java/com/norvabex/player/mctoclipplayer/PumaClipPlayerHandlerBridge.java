package com.norvabex.player.mctoclipplayer;

/**
 * Receives the native clip player's callbacks and hands them to the app's handler.
 */
public class PumaClipPlayerHandlerBridge {
    private final IMctoClipPlayerHandler handler;

    public PumaClipPlayerHandlerBridge(IMctoClipPlayerHandler handler) {
        this.handler = handler;
    }

    public void OnNotify(int type, String json) {
        if (handler != null) {
            handler.OnNotify(type, json);
        }
    }
}
