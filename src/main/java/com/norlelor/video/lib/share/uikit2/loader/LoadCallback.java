/*
 * Callback for a typed load: onSuccess gets the result, while onFailed carries no detail.
 */
package com.norlelor.video.lib.share.uikit2.loader;

public interface LoadCallback<T> {
    void onFailed();

    void onSuccess(T t);
}
