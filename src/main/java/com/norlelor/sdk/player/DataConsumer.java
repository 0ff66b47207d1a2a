package com.norlelor.sdk.player;

/**
 * Receives data handed over by a producer.
 */
public interface DataConsumer<T> {
    void acceptData(T data);
}
