/*
 * A single-method callback that hands one result of type T to onResult; the listener interfaces
 * here fix T to GiftToolbarMessage.
 */
package com.norlelor.video.lib.share.modulemanager.api;

public interface ResultCallback<T> {

    void onResult(T data);
}
