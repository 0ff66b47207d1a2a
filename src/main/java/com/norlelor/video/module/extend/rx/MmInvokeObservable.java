/*
 * Chain source that performs the real module API call for its invocation through InvokerHelper,
 * delivering the result or failure to the observer synchronously.
 */
package com.norlelor.video.module.extend.rx;

import com.norlelor.video.module.extend.helper.InvokerHelper;
import com.norlelor.video.module.utils.LogUtils;

public class MmInvokeObservable<T> extends ChainObservable<Void, T> {
    private static final String TAG = "MMV2/MmInvokeObservable";

    public MmInvokeObservable(MmInvocation invocation) {
        super(null, null, invocation);
    }

    @Override
    protected void subscribeActual(MmObserver<? super T> observer) {
        boolean delivered = false;
        try {
            if (null != observer) {
                // onSubscribe precedes the call so the observer can dispose and skip it.
                observer.onSubscribe(MmInvokeObservable.this);
                if (isDisposed()) {
                    return;
                }
            }
            // Runs even with a null observer; the unchecked cast means a wrong result type fails
            // only where the observer uses it.
            T result = (T) InvokerHelper.invokeModuleApi(getInvocation());
            if (null != observer && !isDisposed()) {
                delivered = true;
                observer.onNext(result);
                observer.onComplete();
            }
        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable);
            // A throw from the observer's own onNext or onComplete gets no onError after it.
            if (null != observer && !isDisposed() && !delivered) {
                observer.onError(throwable);
            }
        }
    }
}
