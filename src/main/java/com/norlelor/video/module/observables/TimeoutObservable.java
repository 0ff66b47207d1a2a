/*
 * Fails a subscription with a TimeoutException if it has not completed or errored within mTimeout
 * milliseconds. intercept wraps the sink in a TimeoutObserver, subscribes it to the source, then
 * posts that observer as a delayed runnable on a static main-thread Handler. The observer's atomic
 * sink reference is shared by onError, onComplete, run and dispose: the first to swap it to null
 * delivers or suppresses the terminal event, and the rest do nothing. Terminal events and dispose
 * remove the pending timer.
 */
package com.norlelor.video.module.observables;

import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.module.extend.helper.DisposableHelper;
import com.norlelor.video.module.extend.rx.InterceptObservable;
import com.norlelor.video.module.extend.rx.MmDisposable;
import com.norlelor.video.module.extend.rx.MmInvocation;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;

import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class TimeoutObservable<T> extends InterceptObservable<T, T> {
    private static final String TAG = "MMV2/TimeoutObservable";
    private static final boolean DEBUG = false;

    /**
     * Static and on the main Looper, so the timeout runnable fires on the main thread whichever
     * thread subscribed.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final long mTimeout;

    public TimeoutObservable(long timeout) {
        mTimeout = timeout;
    }

    public static <V> TimeoutObservable<V> newInstance(long timeout) {
        return new TimeoutObservable<>(timeout);
    }

    @Override
    protected void intercept(MmObservable<? extends T> source, MmObserver<? super T> sink) {
        MmInvocation invocation = source.getInvocation();
        if (invocation == null) {
            source.subscribe(sink);
            return;
        }
        // A zero or negative timeout disables the wrapper and subscribes directly.
        if (mTimeout <= 0L) {
            source.subscribe(sink);
            return;
        }
        TimeoutObserver timeoutObserver = new TimeoutObserver<>(sink);
        source.subscribe(timeoutObserver);
        // No timer if the subscription is already disposed. A source that completes synchronously
        // has cleared the sink without disposing, so the timer is still posted but run later finds
        // nothing to do.
        if (timeoutObserver.isDisposed()) {
            return;
        }
        // postDelayed takes milliseconds: with mTimeout 3000, run fires about 3 s later unless a
        // terminal event or dispose removed it first.
        sHandler.postDelayed(timeoutObserver, mTimeout);
    }

    /**
     * Extends AtomicReference so the sink itself is the atomic state; one object serves as
     * upstream observer, as the disposable given to the sink, and as the timer runnable.
     */
    class TimeoutObserver<R> extends AtomicReference<MmObserver<R>> implements MmObserver<R>, MmDisposable, Runnable {
        private final AtomicReference<MmDisposable> _disposable = new AtomicReference<>(null);

        TimeoutObserver(MmObserver<R> sink) {
            super(sink);
        }

        @Override
        public void onSubscribe(MmDisposable disposable) {
            MmObserver<R> sink = get();
            if (sink != null) {
                DisposableHelper.trySet(_disposable, disposable);
                // The sink receives this wrapper rather than the upstream disposable, so disposing
                // from the sink also cancels the timer.
                sink.onSubscribe(this);
            }
        }

        @Override
        public void onNext(R value) {
            // onNext reads without clearing, so values keep flowing until a terminal event; after
            // a timeout or dispose they are dropped.
            MmObserver<R> sink = get();
            if (sink != null) {
                sink.onNext(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            MmObserver<R> sink = getAndSet(null);
            if (sink != null) {
                sHandler.removeCallbacks(this);
                sink.onError(e);
            }
        }

        @Override
        public void onComplete() {
            MmObserver<R> sink = getAndSet(null);
            if (sink != null) {
                sHandler.removeCallbacks(this);
                sink.onComplete();
            }
        }

        @Override
        public void run() {
            MmObserver<R> sink = getAndSet(null);
            if (sink != null) {
                DisposableHelper.dispose(_disposable);
                // Upstream is disposed before the error is sent, so the source stops its work once
                // the timeout has ended the subscription.
                sink.onError(new TimeoutException("subscribe observable timeout for " + mTimeout));
            }
        }

        @Override
        public void dispose() {
            MmObserver<R> sink = getAndSet(null);
            if (sink != null) {
                sHandler.removeCallbacks(this);
                DisposableHelper.dispose(_disposable);
            }
        }

        @Override
        public boolean isDisposed() {
            // Reflects only the upstream disposable: true after run or dispose have disposed it,
            // not merely because a terminal event cleared the sink.
            return DisposableHelper.isDisposed(_disposable.get());
        }
    }
}
