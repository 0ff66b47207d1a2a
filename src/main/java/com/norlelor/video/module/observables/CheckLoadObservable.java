/*
 * Deprecated shared interceptor that lets a subscription through only when ModuleKeeper reports
 * the invoked module as loaded. Otherwise the observer gets an error and upstream is never
 * subscribed.
 */
package com.norlelor.video.module.observables;

import com.norlelor.video.module.extend.helper.InvokerHelper;
import com.norlelor.video.module.extend.rx.InterceptObservable;
import com.norlelor.video.module.extend.rx.MmInvocation;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.internal.ModuleKeeper;

@Deprecated
public class CheckLoadObservable<T> extends InterceptObservable<T, T> {
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/CheckLoadObservable";
    private static CheckLoadObservable sInstance = null;

    public static <R> CheckLoadObservable<R> getInstance() {
        if (sInstance == null) {
            synchronized (CheckLoadObservable.class) {
                if (sInstance == null) {
                    sInstance = new CheckLoadObservable<>();
                }
            }
        }
        return sInstance;
    }

    @Override // com.norlelor.video.module.extend.rx.InterceptObservable
    protected void intercept(MmObservable<? extends T> observable, MmObserver<? super T> observer) {
        MmInvocation invocation = observable.getInvocation();
        // A subscription with no invocation names no module, so it is passed through unchecked.
        if (invocation == null) {
            observable.subscribe(observer);
            return;
        }
        String moduleName = invocation.getModuleSpec().getModuleName();
        if (ModuleKeeper.isModuleLoaded(moduleName)) {
            observable.subscribe(observer);
        } else {
            // The failure goes to the observer through InvokerHelper.onError, and the message
            // carries the module name.
            InvokerHelper.onError(observer, new IllegalStateException("The module has not loaded, moduleName=" + moduleName));
        }
    }
}
