/*
 * Callback contract that receives one typed result and also serves as a DataObserver.
 */
package com.norlelor.video.lib.share.detail.data.callback;

import com.norlelor.video.lib.share.detail.data.observer.DataObserver;

public interface ResultCallback<T> extends DataObserver<T> {

    void onResult(T result);

}
