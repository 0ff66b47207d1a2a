package com.norlelor.video.lib.share.detail.data.callback;

/**
 * Single-method callback used to hand back a result of type T once it is ready.
 */
public interface ResultCallback<T> {

    void onResult(T result);

}
