/*
 * Chain source that yields a module instance instead of calling a method: subscribing looks the
 * module up through ModuleKeeper by the invocation's spec and emits it when it implements the
 * spec's interface. Both paths end in onNext then onComplete, or in onError.
 */
package com.norlelor.video.module.extend.rx;

import com.norlelor.video.module.extend.exception.ModuleNotFoundException;
import com.norlelor.video.module.internal.ModuleKeeper;
import com.norlelor.video.module.internal.ModuleSpec;
import com.norlelor.video.module.utils.LogUtils;

public class MmModuleObservable<T> extends ChainObservable<Void, T> {
    private static final String TAG = "MMV2/MmModuleObservable";

    private MmModuleObservable(MmInvocation invocation) {
        super(null, null, invocation);
    }

    /**
     * Each factory differs only in the ModuleSpec factory used; all start with a fresh invocation
     * holding no method spec, so no annotation is parsed.
     */
    public static <V> MmObservable<V> of(Class<V> clazz) {
        ModuleSpec moduleSpec = ModuleSpec.of(clazz);
        MmInvocation invocation = new MmInvocation(moduleSpec);
        return new MmModuleObservable(invocation);
    }

    public static <V> MmObservable<V> of(Class<V> clazz, String moduleName) {
        ModuleSpec moduleSpec = ModuleSpec.of(clazz, moduleName);
        MmInvocation invocation = new MmInvocation(moduleSpec);
        return new MmModuleObservable(invocation);
    }

    public static <V> MmObservable<V> ofLocal(Class<V> clazz) {
        ModuleSpec moduleSpec = ModuleSpec.ofLocal(clazz);
        MmInvocation invocation = new MmInvocation(moduleSpec);
        return new MmModuleObservable(invocation);
    }

    public static <V> MmObservable<V> ofRemote(Class<V> clazz) {
        ModuleSpec moduleSpec = ModuleSpec.ofRemote(clazz);
        MmInvocation invocation = new MmInvocation(moduleSpec);
        return new MmModuleObservable(invocation);
    }

    @Override
    protected void subscribeActual(MmObserver<? super T> observer) {
        // Without an observer there is nowhere to deliver the instance, so the lookup is skipped
        // entirely.
        if (null == observer) {
            return;
        }
        T result = null;
        boolean delivered = false;
        try {
            // A throw from onSubscribe is also caught below and sent to onError.
            observer.onSubscribe(MmModuleObservable.this);
            if (isDisposed()) {
                return;
            }
            final ModuleSpec moduleSpec = getInvocation().getModuleSpec();
            final Object module = ModuleKeeper.getModule(moduleSpec);
            // isInstance is false for null, so a missing module and one of the wrong type both end
            // in ModuleNotFoundException through onError.
            if (moduleSpec.getInterface().isInstance(module)) {
                result = (T) module;
            } else {
                throw new ModuleNotFoundException("Module not found, moduleName is" + moduleSpec.getModuleName());
            }
            delivered = true;
            observer.onNext(result);
            observer.onComplete();
        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable);
            // Errors are logged even when disposed, but onError is sent only if still active and
            // the throw did not come from the observer's own onNext or onComplete.
            if (isDisposed() || delivered) {
                return;
            }
            observer.onError(throwable);
        }
    }
}
