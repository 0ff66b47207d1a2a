package com.norlelor.video.app.albumdetail.data;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The detail page jobs' observer: keeps the subscription so the job (and DetailDataLoader, which
 * holds the observers) can dispose it, and hands each signal to the job's *Accpet callback.
 */
public abstract class RxDetailObserver<T> implements Observer<T>, Disposable {
    private Disposable disposable;

    @Override
    public final void onSubscribe(Disposable d) {
        disposable = d;
        onSubscribeAccept(d);
    }

    @Override
    public final void onNext(T t) {
        onNextAccpet(t);
    }

    @Override
    public final void onError(Throwable e) {
        onErrorAccpet(e);
    }

    @Override
    public final void onComplete() {
        onCompleteAccpet();
    }

    public void onSubscribeAccept(Disposable d) {
    }

    public abstract void onNextAccpet(T t);

    public void onErrorAccpet(Throwable e) {
    }

    public void onCompleteAccpet() {
    }

    @Override
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /** True once disposed; a observer never subscribed counts as not disposed. */
    @Override
    public boolean isDisposed() {
        return disposable != null && disposable.isDisposed();
    }
}
