package com.norvabex.player.programsmanager;

/**
 * Receives the native programs manager's callbacks and hands them to the app's handler.
 */
public class ProgramsManagerHandlerBridge {
    private final IMctoProgramsManagerHandler handler;

    public ProgramsManagerHandlerBridge(IMctoProgramsManagerHandler handler) {
        this.handler = handler;
    }

    public void OnNotify(int type, String json) {
        if (handler != null) {
            handler.OnNotify(type, json);
        }
    }
}
