/*
 * Sends numbered events with payloads outward and registers a key-event handler.
 */
package com.norlelor.video.player.airecognize;

public interface RecognizeCallback {
    void dispatchEvent(int event, int responseCode, Object customObj,
            Object... args);

    void registerHandler(KeyEventHandler handler);
}
