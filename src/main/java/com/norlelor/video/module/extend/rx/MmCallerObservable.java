/*
 * Makes a chain source from an MmCallable: subscribing calls the callable on the subscribing
 * thread and reports its value or failure to the observer.
 */
package com.norlelor.video.module.extend.rx;

import com.norlelor.video.module.utils.LogUtils;

public class MmCallerObservable<T> extends ChainObservable<Void, T> {
    private static final String TAG = "MMV2/MmCallerObservable";

    protected final MmCallable<T> mCallable;

    private MmCallerObservable(MmInvocation invocation, MmCallable<T> callable) {
        super(null, null, invocation);
        mCallable = callable;
    }

    /**
     * Built without an invocation, so the chain setters on it do nothing.
     */
    public static <V> MmObservable<V> of(MmCallable<V> callable) {
        return new MmCallerObservable<V>(null, callable);
    }

    /**
     * Keeps the given invocation, which every node added by proceed then shares.
     */
    public static <V> MmObservable<V> of(MmInvocation invocation, MmCallable<V> callable) {
        return new MmCallerObservable<V>(invocation, callable);
    }

    @Override
    protected void subscribeActual(MmObserver<? super T> observer) {
        boolean delivered = false;
        try {
            if (null != observer) {
                // onSubscribe comes first so the observer can dispose before the callable runs;
                // with a null observer the callable still runs and its result is dropped.
                observer.onSubscribe(MmCallerObservable.this);
                if (isDisposed()) {
                    return;
                }
            }
            T result = mCallable.call();
            // A dispose during the call suppresses both onNext and onComplete.
            if (null != observer && !isDisposed()) {
                delivered = true;
                observer.onNext(result);
                observer.onComplete();
            }
        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable);
            if (null != observer && !isDisposed() && !delivered) {
                // Failures are always logged; onError is skipped if the chain was disposed or if
                // the throw came from the observer's own onNext or onComplete.
                observer.onError(throwable);
            }
        }
    }
}
