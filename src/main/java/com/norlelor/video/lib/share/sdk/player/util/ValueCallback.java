package com.norlelor.video.lib.share.sdk.player.util;

/**
 * Receives values as they come (refreshes, chosen videos).
 */
public interface ValueCallback<T> {
    void accept(T value);
}
