package com.norlelor.video.lib.share.rxextend;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer whose callbacks are the underscored ones the app overrides; errors not handled by
 * the subclass go to the app's Rx error handler.
 */
public abstract class GalaRxObserver<T> implements Observer<T> {

    @Override
    public final void onSubscribe(Disposable d) {
        _onSubscribe(d);
    }

    @Override
    public final void onNext(T t) {
        _onNext(t);
    }

    @Override
    public final void onError(Throwable e) {
        _onError(e);
    }

    @Override
    public final void onComplete() {
        _onComplete();
    }

    public void _onSubscribe(Disposable d) {
    }

    public abstract void _onNext(T t);

    public void _onError(Throwable e) {
        RxErrorUtils.handleError(e);
    }

    public void _onComplete() {
    }
}
