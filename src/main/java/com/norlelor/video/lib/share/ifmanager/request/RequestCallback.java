/*
 * Callback for a request: a typed result on success, and no details on failure.
 */
package com.norlelor.video.lib.share.ifmanager.request;

public interface RequestCallback<T extends RequestResult> {
    void onSuccess(T result);
    void onFailed();
}
