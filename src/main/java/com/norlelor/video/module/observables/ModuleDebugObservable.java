/*
 * Shared interceptor that adds no behaviour of its own. It subscribes upstream directly to the
 * observer and reports the smallest possible priority value. Its debug flag is off.
 */
package com.norlelor.video.module.observables;

import android.annotation.SuppressLint;

import com.norlelor.video.module.extend.rx.InterceptObservable;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;

@SuppressLint({"LongLogTag"})
public class ModuleDebugObservable<T> extends InterceptObservable<T, T> {
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/ModuleDebugObservable";
    private static ModuleDebugObservable sInstance = null;

    // Lazily creates a single shared instance, checked again inside the class lock.
    public static <R> ModuleDebugObservable<R> getInstance() {
        if (sInstance == null) {
            synchronized (ModuleDebugObservable.class) {
                if (sInstance == null) {
                    sInstance = new ModuleDebugObservable();
                }
            }
        }
        return sInstance;
    }

    @Override // com.norlelor.video.module.extend.rx.InterceptObservable
    protected void intercept(MmObservable<? extends T> observable, MmObserver<? super T> observer) {
        observable.subscribe(observer);
    }

    @Override // com.norlelor.video.module.extend.rx.PriorityUpstream
    public int getPriority() {
        // Integer.MIN_VALUE is the smallest int, so no other priority value can be lower.
        return Integer.MIN_VALUE;
    }
}
