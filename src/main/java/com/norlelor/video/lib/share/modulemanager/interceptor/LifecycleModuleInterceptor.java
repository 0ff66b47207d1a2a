/*
 * Delays a subscription to a local module's observable until that module can be used, instead of
 * failing the call. Calls without an invocation, or aimed at a remote module, pass straight
 * through. Calls for a module that PluginLookup and ModuleKeeper already accept also pass straight
 * through. Otherwise a LifecycleObserver is handed downstream as its disposable and then
 * registered with MmLifecycleManager as a listener for that module name. When the module
 * registers, the observer subscribes the saved upstream through itself. Disposing the observer
 * first withdraws the listener. The class keeps two shared instances, one for each registeredOnly
 * value.
 */
package com.norlelor.video.lib.share.modulemanager.interceptor;

import com.norlelor.video.lib.share.modulemanager.resolver.PluginLookup;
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

public class LifecycleModuleInterceptor<T> extends InterceptObservable<T, T> {
    /**
     * Holds the instance built with registeredOnly true; sRemoteInstance holds the one built with
     * false.
     */
    private static LifecycleModuleInterceptor sLocalInstance = null;
    private static LifecycleModuleInterceptor sRemoteInstance = null;
    /**
     * Passed unchanged to ModuleKeeper.isModuleRegistered, so each instance applies its own
     * registration test.
     */
    private final boolean registeredOnly;

    public LifecycleModuleInterceptor(boolean registeredOnly) {
        this.registeredOnly = registeredOnly;
    }

    /**
     * Creates the shared instance for the flag on first use, checking again under the class lock
     * so that two threads racing here build one instance rather than two.
     */
    public static <V> LifecycleModuleInterceptor<V> getInstance(boolean registeredOnly) {
        if (registeredOnly) {
            if (sLocalInstance == null) {
                synchronized (LifecycleModuleInterceptor.class) {
                    if (sLocalInstance == null) {
                        sLocalInstance = new LifecycleModuleInterceptor(true);
                    }
                }
            }
            return sLocalInstance;
        }
        if (sRemoteInstance == null) {
            synchronized (LifecycleModuleInterceptor.class) {
                if (sRemoteInstance == null) {
                    sRemoteInstance = new LifecycleModuleInterceptor(false);
                }
            }
        }
        return sRemoteInstance;
    }

    @Override
    protected void intercept(MmObservable<? extends T> mmObservable, MmObserver<? super T> mmObserver) {
        MmInvocation mmInvocation = mmObservable.getInvocation();
        if (mmInvocation == null) {
            mmObservable.subscribe(mmObserver);
            return;
        }
        ModuleSpec moduleSpec = mmInvocation.getModuleSpec();
        if (moduleSpec.isRemoteModule()) {
            mmObservable.subscribe(mmObserver);
            return;
        }
        String moduleName = moduleSpec.getModuleName();
        // Both checks must pass. A module that no child plugin lists counts as available, so for
        // such a module only the ModuleKeeper test decides.
        if (PluginLookup.getInstance().isModuleAvailable(moduleName) && ModuleKeeper.isModuleRegistered(moduleSpec, this.registeredOnly)) {
            mmObservable.subscribe(mmObserver);
            return;
        }
        // Wait for the module to register, then subscribe upstream
        LifecycleObserver lifecycleObserver = new LifecycleObserver(mmObservable, mmObserver, moduleName);
        // The downstream gets the disposable before the listener is registered, so it can cancel
        // at once. In that case no listener is ever added, and nothing is left registered for this
        // call.
        mmObserver.onSubscribe(lifecycleObserver);
        if (!lifecycleObserver.isDisposed()) {
            MmLifecycleManager.getInstance().registerModuleLifecycleListener(moduleName, lifecycleObserver);
        }
    }

    /**
     * Acts as the downstream's disposable, as the lifecycle listener, and as the observer that
     * later receives upstream events and forwards them through PipeObserver.
     */
    private class LifecycleObserver<R> extends PipeObserver<R> implements IMmLifecycleListener {
        private final String moduleName;
        /**
         * Holds the pending upstream until registration or disposal takes it with getAndSet(null).
         * Only one of the two gets a non-null value, so the upstream is subscribed at most once,
         * and it is never subscribed after a dispose that ran first.
         */
        private final AtomicReference<MmObservable<? extends R>> upstreamRef = new AtomicReference<>();

        @Override
        public void dispose(MmObserver<? super R> mmObserver) {
            if (mmObserver != null) {
                // A null here means onModuleRegistered has already taken the upstream and removed
                // the listener, so unregistering is skipped.
                MmObservable<? extends R> andSet = this.upstreamRef.getAndSet(null);
                if (andSet != null) {
                    MmLifecycleManager.getInstance().unregisterModuleLifecycleListener(this.moduleName, this);
                }
                // This runs whether or not the upstream was ever subscribed; mUpstream only holds
                // a disposable once upstream has called onSubscribe.
                DisposableHelper.dispose(this.mUpstream);
            }
        }

        LifecycleObserver(MmObservable<? extends R> mmObservable, MmObserver<? super R> mmObserver, String moduleName) {
            super(mmObserver);
            this.moduleName = moduleName;
            this.upstreamRef.set(mmObservable);
        }

        @Override
        public void onSubscribe(MmObserver<? super R> mmObserver, MmDisposable mmDisposable) {
            // Stores the upstream's disposable so that a later dispose can cancel the running
            // call.
            DisposableHelper.trySet(this.mUpstream, mmDisposable);
        }

        @Override // com.norlelor.video.module.lifecycle.IMmLifecycleListener
        public boolean onModuleRegistered(String moduleName, String processName, Object module) {
            // Uses the field moduleName, not the argument, both when unregistering and in the
            // listener key.
            MmObservable<? extends R> andSet = this.upstreamRef.getAndSet(null);
            if (andSet != null) {
                MmLifecycleManager.getInstance().unregisterModuleLifecycleListener(this.moduleName, this);
                // Subscribes with this observer, so upstream events reach the downstream through
                // the pipe, and the upstream's disposable lands in mUpstream through onSubscribe.
                andSet.subscribe(this);
            }
            return false;
        }

        @Override // com.norlelor.video.module.lifecycle.IMmLifecycleListener
        public boolean onModuleUnregistered(String moduleName, String processName, Object module) {
            return false;
        }
    }
}
