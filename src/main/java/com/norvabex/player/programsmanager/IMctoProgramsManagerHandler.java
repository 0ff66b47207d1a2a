package com.norvabex.player.programsmanager;

/**
 * Receives the native programs manager's notifications, each a type and a JSON text.
 */
public interface IMctoProgramsManagerHandler {
    void OnNotify(int type, String json);
}
