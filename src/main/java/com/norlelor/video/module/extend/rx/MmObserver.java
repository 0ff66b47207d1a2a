/*
 * Receives a flow's cancel handle, then its result or failure.
 */
package com.norlelor.video.module.extend.rx;

/**
 * 用于接收模块调用结果
 *
 */
public interface MmObserver<T> {
    void onSubscribe(MmDisposable disposable);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
