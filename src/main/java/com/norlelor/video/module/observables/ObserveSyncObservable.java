/*
 * Hands each subscription to a fresh ObserveSyncObserver built with this instance's timeout, which
 * performs the actual subscribe. The shared instance from getInstance carries a timeout of 0,
 * while newInstance creates an unshared instance for any other value.
 */
package com.norlelor.video.module.observables;

import com.norlelor.video.module.extend.rx.InterceptObservable;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.observers.ObserveSyncObserver;

public class ObserveSyncObservable<T> extends InterceptObservable<T, T> {
    private static final String TAG = "MMV2/ObserveSyncObservable";
    private static final boolean DEBUG = false;

    private static ObserveSyncObservable sInstance;

    private final long mTimeout;

    public ObserveSyncObservable(long timeout) {
        mTimeout = timeout;
    }

    public static <V> ObserveSyncObservable<V> getInstance() {
        if (sInstance == null) {
            synchronized (ObserveSyncObservable.class) {
                if (sInstance == null) {
                    sInstance = new ObserveSyncObservable<>(0);
                }
            }
        }
        return sInstance;
    }

    /**
     * Not cached: each call returns a new instance carrying its own timeout.
     */
    public static <V> ObserveSyncObservable<V> newInstance(long timeout) {
        return new ObserveSyncObservable<>(timeout);
    }

    @Override
    protected void intercept(MmObservable<? extends T> source, MmObserver<? super T> sink) {
        // The raw casts drop the wildcard types so source and sink fit ObserveSyncObserver's
        // subscribe; a new observer per call keeps its state from being shared between
        // subscriptions.
        new ObserveSyncObserver<T>(mTimeout).subscribe((MmObservable) source, (MmObserver) sink);
    }
}
