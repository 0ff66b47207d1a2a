package com.norlelor.sdk.player;

/**
 * Receives the result of a player call that reports back instead of returning, such as
 * switchBitStream.
 */
public interface SdkMediaPlayerNotify<T> {
    void onResultNotify(T result);
}
