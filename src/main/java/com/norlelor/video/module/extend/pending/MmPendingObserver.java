/*
 * Wraps one observable and observer pair held back by the dispatcher and forwards the observable's
 * events to the observer. The pair sits in an atomic reference that onComplete, onError and
 * dispose each clear with getAndSet, so only the first of them takes effect and later terminal
 * calls do nothing. Disposal state is read from the upstream disposable captured in onSubscribe,
 * not from the pair.
 */
package com.norlelor.video.module.extend.pending;

import android.util.Pair;

import com.norlelor.video.module.extend.helper.DisposableHelper;
import com.norlelor.video.module.extend.rx.MmDisposable;
import com.norlelor.video.module.extend.rx.MmInvocation;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;

import java.util.concurrent.atomic.AtomicReference;

public class MmPendingObserver<T> implements MmObserver<T>, MmDisposable {
    private static final String TAG = "MMV2/MmPendingObserver";
    private static final boolean DEBUG = false;

    private final AtomicReference<Pair<MmObservable<T>, MmObserver<T>>> mPendingPair;
    private final AtomicReference<MmDisposable> mDisposable = new AtomicReference<>(null);

    public MmPendingObserver(MmObservable<T> observable, MmObserver<T> observer) {
        mPendingPair = new AtomicReference<>(new Pair<>(observable, observer));
    }

    @Override
    public void dispose() {
        // Disposes upstream only in the call that actually cleared the pair.
        Pair<MmObservable<T>, MmObserver<T>> pending = mPendingPair.getAndSet(null);
        if (pending != null) {
            DisposableHelper.dispose(mDisposable);
        }
    }

    public MmInvocation getInvocation() {
        Pair<MmObservable<T>, MmObserver<T>> observablePair = mPendingPair.get();
        if (observablePair != null && observablePair.first != null) {
            return observablePair.first.getInvocation();
        }

        return null;
    }

    public int getPendingStrategy() {
        MmInvocation invocation = getInvocation();
        if (invocation != null) {
            return invocation.getPendingStrategy();
        }

        // Returns 0 when there is no invocation, including after a terminal event or dispose has
        // cleared the pair.
        return 0;
    }

    @Override
    public boolean isDisposed() {
        MmDisposable disposable = mDisposable.get();
        return DisposableHelper.isDisposed(disposable);
    }

    @Override
    public void onComplete() {
        Pair<MmObservable<T>, MmObserver<T>> pair = mPendingPair.getAndSet(null);
        if (pair != null) {
            pair.second.onComplete();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Pair<MmObservable<T>, MmObserver<T>> pair = mPendingPair.getAndSet(null);
        if (pair != null) {
            pair.second.onError(throwable);
        }
    }

    @Override
    public void onNext(T t) {
        // Reads without clearing so several values can pass before a terminal event.
        Pair<MmObservable<T>, MmObserver<T>> pair = mPendingPair.get();
        if (pair != null) {
            pair.second.onNext(t);
        }
    }

    @Override
    public void onSubscribe(MmDisposable mmDisposable) {
        DisposableHelper.trySet(mDisposable, mmDisposable);
    }

    public void subscribe() {
        Pair<MmObservable<T>, MmObserver<T>> pair = mPendingPair.get();
        if (pair != null) {
            // Subscribes itself so events come through this wrapper; does nothing once the pair is
            // cleared.
            pair.first.subscribe(this);
        }
    }

    public boolean dispose(Object tag) {
        // An already-disposed wrapper counts as matched, which lets the dispatcher's tag disposal
        // remove it from the queue.
        if (isDisposed()) {
            return true;
        }

        // A null tag matches every wrapper.
        if (tag == null) {
            dispose();
            return true;
        }

        MmInvocation invocation = getInvocation();
        // Compares with equals against the invocation's pending tag; no invocation means no match.
        if (invocation != null && tag.equals(invocation.getPendingTag())) {
            dispose();
            return true;
        }

        return false;
    }
}
