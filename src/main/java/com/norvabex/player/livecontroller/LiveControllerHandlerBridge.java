package com.norvabex.player.livecontroller;

import com.norvabex.player.mcto.ILiveControllerHandler;
import com.norvabex.player.mcto.MctoPlayerError;

/**
 * Receives the native live controller's callbacks and hands them to the app's handler.
 */
public class LiveControllerHandlerBridge {
    private final ILiveControllerHandler handler;

    public LiveControllerHandlerBridge(ILiveControllerHandler handler) {
        this.handler = handler;
    }

    public void OnError(MctoPlayerError error) {
        if (handler != null) {
            handler.OnError(error);
        }
    }

    public void OnEpisodeMessage(String message) {
        if (handler != null) {
            handler.OnEpisodeMessage(message);
        }
    }

    public void OnEpisodeDataReady(boolean canPlay, long start, long end, long msgEnd, String msg) {
        if (handler != null) {
            handler.OnEpisodeDataReady(canPlay, start, end, msgEnd, msg);
        }
    }
}
