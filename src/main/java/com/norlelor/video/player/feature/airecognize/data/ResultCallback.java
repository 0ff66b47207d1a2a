/*
 * Receives a finished request's RequestResult whose payload has type T.
 */
package com.norlelor.video.player.feature.airecognize.data;

public interface ResultCallback<T> {
    void onResult(RequestResult<T> result);
}
