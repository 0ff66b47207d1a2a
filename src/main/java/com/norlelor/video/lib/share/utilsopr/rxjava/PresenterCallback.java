/*
 * Presenter-side receiver of request results and errors, each tagged with its request id, plus a
 * sink for request Disposables.
 */
package com.norlelor.video.lib.share.utilsopr.rxjava;

import io.reactivex.disposables.Disposable;

/**
 * MVP 模式下，M->P->V，数据回调给 P 的通用接口
 */
public interface PresenterCallback<T> {

    void onRequestSuccess(String requestId, T data);

    void addDisposable(Disposable d);

    void onRequestFailure(String requestId, Throwable t);
}
