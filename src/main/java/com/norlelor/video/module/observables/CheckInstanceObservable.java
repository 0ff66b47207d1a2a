/*
 * Interceptor that checks that each emitted value is an instance of a given class before passing
 * it downstream. A new instance is created per class, and a null class turns it into a plain
 * pass-through. Values that fail the check throw an IllegalStateException that names the class,
 * instead of being delivered.
 */
package com.norlelor.video.module.observables;

import com.norlelor.video.module.extend.rx.InterceptObservable;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.extend.rx.ProxyObserver;

public class CheckInstanceObservable<T> extends InterceptObservable<Object, T> {
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/CheckInstanceObservable";
    private final Class<T> mInterface;

    public CheckInstanceObservable(Class<T> clazz) {
        this.mInterface = clazz;
    }

    public static <R> CheckInstanceObservable<R> newInstance(Class<R> clazz) {
        return new CheckInstanceObservable<>(clazz);
    }

    @Override // com.norlelor.video.module.extend.rx.InterceptObservable
    protected void intercept(MmObservable<?> observable, MmObserver<? super T> observer) {
        if (this.mInterface == null) {
            // With no class to check against, upstream subscribes directly to the downstream
            // observer.
            observable.subscribe((MmObserver) observer);
        } else {
            observable.subscribe(new ProxyObserver<Object>((MmObserver) observer) {

                @Override // com.norlelor.video.module.extend.rx.ProxyObserver, com.norlelor.video.module.extend.rx.IMmObserver
                public void onNext(Object i) {
                    // Class.isInstance returns false for null, so a null value also takes the
                    // throwing path.
                    if (CheckInstanceObservable.this.mInterface.isInstance(i)) {
                        super.onNext(i);
                        return;
                    }
                    throw new IllegalStateException("Module should implement " + CheckInstanceObservable.this.mInterface.getCanonicalName());
                }
            });
        }
    }
}
