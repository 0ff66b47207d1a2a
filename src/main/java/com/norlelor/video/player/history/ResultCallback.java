/*
 * Receives an outcome: onSuccess with a value, or onError with a code and a value.
 */
package com.norlelor.video.player.history;

public interface ResultCallback<T> {

    void onSuccess(T t);
    void onError(int errorCode,T t);
}
