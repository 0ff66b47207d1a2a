package com.norlelor.video.lib.share.detail.data.observer;

/**
 * What a detail data job reports its result to; every detail
 * {@link com.norlelor.video.lib.share.detail.data.callback.ResultCallback} is one.
 */
public interface DataObserver<T> {
    void onResult(T result);
}
