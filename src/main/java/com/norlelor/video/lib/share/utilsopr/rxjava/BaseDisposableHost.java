/*
 * Base RequestHost that gathers its requests' Disposables in one CompositeDisposable, so release
 * or clearDisposables disposes them all at once.
 */
package com.norlelor.video.lib.share.utilsopr.rxjava;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

public abstract class BaseDisposableHost implements RequestHost {

    private CompositeDisposable disposables = new CompositeDisposable();

    protected void release() {
        clearDisposables();
    }

    public void clearDisposables() {
        disposables.dispose();
        disposables.clear();
    }

    protected String newRequestId() {
        return UUID.randomUUID().toString();
    }

    @Override
    public void addDisposable(Disposable d) {
        // A disposed composite disposes anything added to it at once, so a fresh one lets requests
        // run after a clear.
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }
}
