/*
 * Interceptor that delays a subscription until its module is registered, rather than failing. Two
 * shared instances exist, one per tryRegister value. If the module is already registered, or is
 * remote, or the call has no invocation, upstream is subscribed immediately. Otherwise an inner
 * listener is handed to the observer as its subscription handle and registered with
 * MmLifecycleManager. On the first registration event, the listener unregisters itself and
 * subscribes itself to upstream. The listener's atomic reference to upstream means that
 * registration and dispose race for it, and only the first to take it acts.
 */
package com.norlelor.video.module.observables;

import com.norlelor.video.module.extend.helper.DisposableHelper;
import com.norlelor.video.module.extend.rx.InterceptObservable;
import com.norlelor.video.module.extend.rx.MmDisposable;
import com.norlelor.video.module.extend.rx.MmInvocation;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.extend.rx.PipeObserver;
import com.norlelor.video.module.internal.ModuleKeeper;
import com.norlelor.video.module.internal.ModuleSpec;
import com.norlelor.video.module.lifecycle.IMmLifecycleListener;
import com.norlelor.video.module.lifecycle.MmLifecycleManager;

import java.util.concurrent.atomic.AtomicReference;

public class ModuleRegisterObservable<T> extends InterceptObservable<T, T> {
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/ModuleRegisterObservable";
    private static ModuleRegisterObservable sInstanceCheck = null;
    private static ModuleRegisterObservable sInstanceRegister = null;
    private final boolean mTryRegister;

    public ModuleRegisterObservable(boolean tryRegister) {
        this.mTryRegister = tryRegister;
    }

    /**
     * Each flag value maps to its own lazily created instance.
     */
    public static <R> ModuleRegisterObservable<R> getInstance(boolean tryRegister) {
        if (tryRegister) {
            if (sInstanceRegister == null) {
                synchronized (ModuleRegisterObservable.class) {
                    if (sInstanceRegister == null) {
                        sInstanceRegister = new ModuleRegisterObservable<>(true);
                    }
                }
            }
            return sInstanceRegister;
        }
        if (sInstanceCheck == null) {
            synchronized (ModuleRegisterObservable.class) {
                if (sInstanceCheck == null) {
                    sInstanceCheck = new ModuleRegisterObservable(false);
                }
            }
        }
        return sInstanceCheck;
    }

    @Override // com.norlelor.video.module.extend.rx.InterceptObservable
    protected void intercept(MmObservable<? extends T> observable, MmObserver<? super T> observer) {
        MmInvocation invocation = observable.getInvocation();
        if (invocation == null) {
            observable.subscribe(observer);
            return;
        }
        ModuleSpec<?> moduleSpec = invocation.getModuleSpec();
        if (moduleSpec.isRemoteModule()) {
            observable.subscribe(observer);
            return;
        }
        String moduleName = moduleSpec.getModuleName();
        if (ModuleKeeper.isModuleRegistered(moduleName, this.mTryRegister)) {
            observable.subscribe(observer);
            return;
        }
        MmLifecycleListenerImpl<T> listener = new MmLifecycleListenerImpl<>(observable, observer, moduleName);
        // The downstream observer receives the listener before it is registered with the manager.
        // The observer can dispose it at once, and in that case the registration below is skipped.
        observer.onSubscribe(listener);
        if (!listener.isDisposed()) {
            // If the module became local between the check above and this call, the manager calls
            // onModuleRegistered straight away, so the subscription is not left waiting.
            MmLifecycleManager.getInstance().registerModuleLifecycleListener(moduleName, listener);
        }
    }

    /**
     * Serves as both the pending lifecycle listener and the PipeObserver built around the
     * downstream observer, so upstream values reach downstream through this object once
     * subscribed.
     */
    private class MmLifecycleListenerImpl<R> extends PipeObserver<R> implements IMmLifecycleListener {
        private final String _moduleName;
        /**
         * Holds upstream until it is either subscribed or disposed. getAndSet(null) lets exactly
         * one of those paths claim it.
         */
        private final AtomicReference<MmObservable<? extends R>> _observable;

        MmLifecycleListenerImpl(MmObservable<? extends R> observable, MmObserver<? super R> observer, String moduleName) {
            super(observer);
            this._moduleName = moduleName;
            this._observable = new AtomicReference<>(observable);
        }

        @Override // com.norlelor.video.module.extend.rx.IMmObserver, com.norlelor.video.module.extend.rx.PipeObserver
        public void onSubscribe(MmObserver<? super R> observer, MmDisposable disposable) {
            // Stores upstream's disposable in the inherited mUpstream slot through
            // DisposableHelper.trySet, so dispose below can cancel it.
            DisposableHelper.trySet(this.mUpstream, disposable);
        }

        @Override // com.norlelor.video.module.lifecycle.IMmLifecycleListener
        public boolean onModuleRegistered(String moduleName, String procName, Object module) {
            // A repeated event, or one arriving after dispose, finds null here and does nothing.
            MmObservable<? extends R> observable = this._observable.getAndSet(null);
            if (observable != null) {
                // Unregisters before subscribing. The manager calls listeners outside its lock, so
                // taking the write lock here does not block.
                MmLifecycleManager.getInstance().unregisterModuleLifecycleListener(this._moduleName, this);
                observable.subscribe(this);
            }
            // The manager ignores this return value.
            return false;
        }

        @Override // com.norlelor.video.module.lifecycle.IMmLifecycleListener
        public boolean onModuleUnregistered(String moduleName, String procName, Object module) {
            // Unregister events are ignored. Only registration matters while waiting.
            return false;
        }

        @Override // com.norlelor.video.module.extend.rx.IMmObservable, com.norlelor.video.module.extend.rx.PipeObserver
        public void dispose(MmObserver<? super R> observer) {
            // Nothing happens for a null observer. Otherwise the listener is unregistered only if
            // it was still pending, and the upstream subscription stored in mUpstream, if any, is
            // disposed.
            if (observer != null) {
                if (this._observable.getAndSet(null) != null) {
                    MmLifecycleManager.getInstance().unregisterModuleLifecycleListener(this._moduleName, this);
                }
                DisposableHelper.dispose(this.mUpstream);
            }
        }
    }
}
