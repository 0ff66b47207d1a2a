/*
 * Static entry points that return the interceptors used to build module call chains. Most methods
 * delegate to a getInstance factory, while checkInstance and timeout build a new interceptor on
 * every call. The defaults differ: the async and main-thread helpers default tryRegister to true,
 * while checkRegister, whenRegister and moduleRegister default it to false.
 */
package com.norlelor.video.module.observables;

import android.support.annotation.Keep;

import com.norlelor.video.module.extend.rx.InterceptObservable;

@Keep
public class MmObservables {
    public static <R> InterceptObservable<R, R> observeSync() {
        return ObserveSyncObservable.getInstance();
    }

    /**
     * Delegates with tryRegister true.
     */
    public static <R> InterceptObservable<R, R> observeAsync() {
        return observeAsync(true);
    }

    public static <R> InterceptObservable<R, R> observeAsync(boolean tryRegister) {
        return ObserveAsyncObservable.getInstance(tryRegister);
    }

    public static <R> InterceptObservable<R, R> subscribeAsync() {
        return subscribeAsync(true);
    }

    public static <R> InterceptObservable<R, R> subscribeAsync(boolean tryRegister) {
        return SubscribeAsyncObservable.getInstance(tryRegister);
    }

    public static <R> InterceptObservable<R, R> observeMain() {
        return observeMain(true);
    }

    public static <R> InterceptObservable<R, R> observeMain(boolean tryRegister) {
        return ObserveMainObservable.getInstance(tryRegister);
    }

    public static <R> InterceptObservable<R, R> subscribeMain() {
        return subscribeMain(true);
    }

    public static <R> InterceptObservable<R, R> subscribeMain(boolean tryRegister) {
        return SubscribeMainObservable.getInstance(tryRegister);
    }

    /**
     * Defaults to false, so the registration check is made with tryRegister false.
     */
    @Deprecated
    public static <R> InterceptObservable<R, R> checkRegister() {
        return checkRegister(false);
    }

    @Deprecated
    public static <R> InterceptObservable<R, R> checkRegister(boolean tryRegister) {
        return CheckRegisterObservable.getInstance(tryRegister);
    }

    @Deprecated
    public static <R> InterceptObservable<R, R> whenRegister() {
        return whenRegister(false);
    }

    /**
     * Routes to ModuleRegisterObservable, which waits for registration, rather than
     * CheckRegisterObservable, which fails immediately.
     */
    @Deprecated
    public static <R> InterceptObservable<R, R> whenRegister(boolean tryRegister) {
        return moduleRegister(tryRegister);
    }

    /**
     * A fresh interceptor per call, because each one is bound to its own class.
     */
    public static <R> InterceptObservable<Object, R> checkInstance(Class<R> clazz) {
        return CheckInstanceObservable.newInstance(clazz);
    }

    /**
     * A fresh interceptor per call, because each carries its own delay value.
     */
    public static <R> InterceptObservable<R, R> timeout(long postDelayed) {
        return TimeoutObservable.newInstance(postDelayed);
    }

    @Deprecated
    public static <R> InterceptObservable<R, R> checkLoad() {
        return CheckLoadObservable.getInstance();
    }

    /**
     * Non-deprecated alias that returns the same interceptor as moduleUnregister.
     */
    public static <R> InterceptObservable<R, R> whenUnregister() {
        return moduleUnregister();
    }

    @Deprecated
    public static <R> InterceptObservable<R, R> moduleUnregister() {
        return ModuleUnregisterObservable.getInstance();
    }

    @Deprecated
    public static <R> InterceptObservable<R, R> moduleRegister() {
        return moduleRegister(false);
    }

    @Deprecated
    public static <R> InterceptObservable<R, R> moduleRegister(boolean tryRegister) {
        return ModuleRegisterObservable.getInstance(tryRegister);
    }
}
