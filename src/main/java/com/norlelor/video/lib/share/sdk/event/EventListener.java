package com.norlelor.video.lib.share.sdk.event;

/**
 * Receives a bare int event code with no payload. Registered with the player's NetworkMonitor the
 * code is the new network state: it reaches onNetworkChange, and from there onEvent, unless a
 * listener takes it earlier.
 */
public interface EventListener {
    default void onEventCode(int code) {
        onNetworkChange(code);
    }

    default void onNetworkChange(int network) {
        onEvent(network);
    }

    default void onEvent(int event) {
    }
}
