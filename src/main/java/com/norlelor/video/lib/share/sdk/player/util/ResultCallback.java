package com.norlelor.video.lib.share.sdk.player.util;

/**
 * The answer of an asynchronous request: a result, or an error.
 */
public interface ResultCallback<T, E> {
    void onSuccess(T result);

    void onError(E error);
}
