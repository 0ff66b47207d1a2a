package com.norlelor.basecore.utils.callback;

/**
 * Hands one result back to the caller.
 */
public interface CommonCallback<T> {
    void onCallback(T result);
}
