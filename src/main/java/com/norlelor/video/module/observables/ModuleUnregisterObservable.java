/*
 * Defers subscribing to a local module's source until that module reports it has been
 * unregistered, then pipes the source's events to the original sink. intercept wraps source and
 * sink in a lifecycle listener, hands it to the sink as its disposable, and registers it with
 * MmLifecycleManager under the module name. The listener's atomic source reference is the shared
 * state. Whichever of onModuleUnregistered or dispose clears it first wins, so the source is
 * subscribed at most once and the listener is unregistered at most once by these paths. Calls with
 * no invocation, or for a remote module, subscribe straight through.
 */
package com.norlelor.video.module.observables;

import com.norlelor.video.module.extend.helper.DisposableHelper;
import com.norlelor.video.module.extend.rx.InterceptObservable;
import com.norlelor.video.module.extend.rx.MmDisposable;
import com.norlelor.video.module.extend.rx.MmInvocation;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.extend.rx.PipeObserver;
import com.norlelor.video.module.internal.ModuleSpec;
import com.norlelor.video.module.lifecycle.IMmLifecycleListener;
import com.norlelor.video.module.lifecycle.MmLifecycleManager;

import java.util.concurrent.atomic.AtomicReference;

public class ModuleUnregisterObservable<T> extends InterceptObservable<T, T> {
    private static final String TAG = "MMV2/ModuleUnregisterObservable";
    private static final boolean DEBUG = false;

    private static ModuleUnregisterObservable sInstance;

    /**
     * Returns one shared, lazily created instance; the raw static field lets each caller receive
     * it under its own type parameter.
     */
    public static <V> ModuleUnregisterObservable<V> getInstance() {
        if (sInstance == null) {
            synchronized (ModuleUnregisterObservable.class) {
                if (sInstance == null) {
                    sInstance = new ModuleUnregisterObservable<>();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected void intercept(MmObservable<? extends T> source, MmObserver<? super T> sink) {
        MmInvocation invocation = source.getInvocation();
        // Without an invocation there is no module spec to watch, so the source is subscribed at
        // once.
        if (invocation == null) {
            source.subscribe(sink);
            return;
        }
        ModuleSpec<?> moduleSpec = invocation.getModuleSpec();
        // Remote modules skip the wait and subscribe directly.
        if (moduleSpec.isRemoteModule()) {
            source.subscribe(sink);
            return;
        }
        String moduleName = moduleSpec.getModuleName();
        MmLifecycleListenerImpl<T> lifecycleListener = new MmLifecycleListenerImpl<>(source, sink, moduleName);
        // The sink gets the listener as its disposable before registration, so a sink that
        // disposes inside onSubscribe leaves the listener unregistered and the source never
        // subscribed.
        sink.onSubscribe(lifecycleListener);
        if (lifecycleListener.isDisposed()) {
            return;
        }
        MmLifecycleManager.getInstance().registerModuleLifecycleListener(moduleName, lifecycleListener);
    }

    private class MmLifecycleListenerImpl<R> extends PipeObserver<R> implements IMmLifecycleListener {
        private final String _moduleName;
        /**
         * Holds the source until it is subscribed or the listener is disposed; null afterwards
         * marks the listener as spent.
         */
        private final AtomicReference<MmObservable<? extends R>> _observable;

        MmLifecycleListenerImpl(MmObservable<? extends R> source, MmObserver<? super R> sink, String moduleName) {
            super(sink);
            _moduleName = moduleName;
            _observable = new AtomicReference<>(source);
        }

        @Override
        public boolean onModuleRegistered(String moduleMode, String moduleSign, Object callToken) {
            return false;
        }

        @Override
        public boolean onModuleUnregistered(String moduleMode, String moduleSign, Object callToken) {
            // getAndSet(null) lets this branch run once; after dispose the source is already null,
            // so a later unregister event does nothing.
            MmObservable<? extends R> source = _observable.getAndSet(null);
            if (source != null) {
                MmLifecycleManager.getInstance().unregisterModuleLifecycleListener(_moduleName, this);
                // Subscribing with this listener routes upstream events through the pipe to the
                // sink that was given to the constructor.
                source.subscribe(this);
            }
            return false;
        }

        @Override
        public void onSubscribe(MmObserver<? super R> source, MmDisposable disposable) {
            DisposableHelper.trySet(mUpstream, disposable);
        }

        @Override
        public void dispose(MmObserver<? super R> sink) {
            if (sink != null) {
                // A non-null source means the unregister event has not fired yet and the listener
                // is still registered, so only then is it removed from the manager.
                MmObservable<? extends R> source = _observable.getAndSet(null);
                if (source != null) {
                    MmLifecycleManager.getInstance().unregisterModuleLifecycleListener(_moduleName, this);
                }
                DisposableHelper.dispose(mUpstream);
            }
        }
    }
}
