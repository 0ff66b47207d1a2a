package com.norlelor.video.share.player.framework;

/**
 * Receives the player events of one type that it was registered for (OverlayContext.registerReceiver).
 */
public interface EventReceiver<T> {
    void onReceive(T event);
}
