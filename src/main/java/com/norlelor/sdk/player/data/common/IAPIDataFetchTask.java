package com.norlelor.sdk.player.data.common;

/**
 * A prepared network fetch: call runs it in the background, callsync on the calling thread;
 * cancelTask stops it.
 */
public interface IAPIDataFetchTask {
    void call();

    void callsync();

    void cancelTask();
}
