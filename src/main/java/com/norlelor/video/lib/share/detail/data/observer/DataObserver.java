package com.norlelor.video.lib.share.detail.data.observer;

import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;

/**
 * What a detail data job reports its result to (the name the jobs use for the detail
 * {@link ResultCallback}).
 */
public interface DataObserver<T> extends ResultCallback<T> {
}
