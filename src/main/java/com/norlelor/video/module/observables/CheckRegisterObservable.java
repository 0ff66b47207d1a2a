/*
 * Interceptor that fails a subscription immediately when its module is not registered, instead of
 * waiting for registration. Two shared instances exist, one per tryRegister value, and getInstance
 * picks between them. The flag is passed unchanged to ModuleKeeper.isModuleRegistered. Unlike
 * ModuleRegisterObservable, remote modules are not exempt from the check.
 */
package com.norlelor.video.module.observables;

import com.norlelor.video.module.extend.helper.InvokerHelper;
import com.norlelor.video.module.extend.rx.InterceptObservable;
import com.norlelor.video.module.extend.rx.MmInvocation;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.internal.ModuleKeeper;

public class CheckRegisterObservable<T> extends InterceptObservable<T, T> {
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/CheckRegisterObservable";
    private static CheckRegisterObservable sInstanceCheck = null;
    private static CheckRegisterObservable sInstanceRegister = null;
    /**
     * Passed as the second argument of ModuleKeeper.isModuleRegistered on every intercept.
     */
    private final boolean mTryRegister;

    public CheckRegisterObservable(boolean tryRegister) {
        this.mTryRegister = tryRegister;
    }

    /**
     * Each flag value has its own lazily created instance, so getInstance(true) and
     * getInstance(false) return different objects.
     */
    public static <R> CheckRegisterObservable<R> getInstance(boolean tryRegister) {
        if (tryRegister) {
            if (sInstanceRegister == null) {
                synchronized (CheckRegisterObservable.class) {
                    if (sInstanceRegister == null) {
                        sInstanceRegister = new CheckRegisterObservable(true);
                    }
                }
            }
            return sInstanceRegister;
        }
        if (sInstanceCheck == null) {
            synchronized (CheckRegisterObservable.class) {
                if (sInstanceCheck == null) {
                    sInstanceCheck = new CheckRegisterObservable(false);
                }
            }
        }
        return sInstanceCheck;
    }

    @Override // com.norlelor.video.module.extend.rx.InterceptObservable
    protected void intercept(MmObservable<? extends T> observable, MmObserver<? super T> observer) {
        MmInvocation invocation = observable.getInvocation();
        // Without an invocation there is no module name to check, so upstream is subscribed
        // directly.
        if (invocation == null) {
            observable.subscribe(observer);
            return;
        }
        String moduleName = invocation.getModuleSpec().getModuleName();
        if (ModuleKeeper.isModuleRegistered(moduleName, this.mTryRegister)) {
            observable.subscribe(observer);
        } else {
            // The observer gets an error, and upstream is never subscribed for this call.
            InvokerHelper.onError(observer, new IllegalStateException("The module has not registered, moduleName=" + moduleName));
        }
    }
}
