/*
 * Collects RxJava subscriptions in a CompositeDisposable so a subclass can cancel all of them with
 * one release call and still add new ones afterwards.
 */
package com.norlelor.video.app.recog.airecognize.datasource;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableHolder {

    private CompositeDisposable disposables = new CompositeDisposable();

    public DisposableHolder() {
    }

    public void add(Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so after release a
        // fresh container is created and later subscriptions stay live.
        if (disposables.isDisposed()) {
            //如果compositeDisposable对象已设置为管理结束状态，需要重新生成新的对象。
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void release() {
        clearDisposables();
    }

    public void clearDisposables() {
        // dispose cancels every held subscription and marks the container disposed, which is what
        // triggers the replacement in add.
        disposables.dispose();
        disposables.clear();
    }
}
