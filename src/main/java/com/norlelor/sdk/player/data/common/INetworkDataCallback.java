package com.norlelor.sdk.player.data.common;

/**
 * Receives the outcome of a network fetch once it is done.
 */
public interface INetworkDataCallback {
    void onDone(NetworkData data);
}
