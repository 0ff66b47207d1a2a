/*
 * Checks a module call before it runs and fails it at once when a local module is not ready. Calls
 * without an invocation, or aimed at a remote module, subscribe upstream unchanged. A local module
 * must both pass PluginLookup's availability test and be registered in ModuleKeeper under this
 * instance's registeredOnly rule. If either test fails, the downstream receives a RuntimeException
 * naming the module, and the upstream is never subscribed. Two shared instances exist, one for
 * each flag value.
 */
package com.norlelor.video.lib.share.modulemanager.interceptor;

import com.norlelor.video.lib.share.modulemanager.resolver.PluginLookup;
import com.norlelor.video.module.extend.helper.InvokerHelper;
import com.norlelor.video.module.extend.rx.InterceptObservable;
import com.norlelor.video.module.extend.rx.MmInvocation;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.internal.ModuleKeeper;
import com.norlelor.video.module.internal.ModuleSpec;

public class RegisteredModuleInterceptor<T> extends InterceptObservable<T, T> {
    private static RegisteredModuleInterceptor sLocalInstance = null;
    private static RegisteredModuleInterceptor sRemoteInstance = null;
    private final boolean registeredOnly;

    public RegisteredModuleInterceptor(boolean registeredOnly) {
        this.registeredOnly = registeredOnly;
    }

    /**
     * Creates the instance for the flag on first use, checking again under the class lock. True
     * maps to sLocalInstance and false to sRemoteInstance.
     */
    public static <V> RegisteredModuleInterceptor<V> getInstance(boolean registeredOnly) {
        if (registeredOnly) {
            if (sLocalInstance == null) {
                synchronized (RegisteredModuleInterceptor.class) {
                    if (sLocalInstance == null) {
                        sLocalInstance = new RegisteredModuleInterceptor(true);
                    }
                }
            }
            return sLocalInstance;
        }
        if (sRemoteInstance == null) {
            synchronized (RegisteredModuleInterceptor.class) {
                if (sRemoteInstance == null) {
                    sRemoteInstance = new RegisteredModuleInterceptor(false);
                }
            }
        }
        return sRemoteInstance;
    }

    @Override
    protected void intercept(MmObservable<? extends T> mmObservable, MmObserver<? super T> mmObserver) {
        MmObservable<? extends T> target;
        MmInvocation mmInvocation = mmObservable.getInvocation();
        if (mmInvocation == null) {
            target = mmObservable;
        } else {
            ModuleSpec moduleSpec = mmInvocation.getModuleSpec();
            if (moduleSpec.isRemoteModule()) {
                target = mmObservable;
            } else {
                String moduleName = moduleSpec.getModuleName();
                // A module that no child plugin lists counts as available, so for it only
                // ModuleKeeper decides.
                if (PluginLookup.getInstance().isModuleAvailable(moduleName) && ModuleKeeper.isModuleRegistered(moduleSpec, this.registeredOnly)) {
                    target = mmObservable;
                } else {
                    // Returns without subscribing, so an error is the only event the observer
                    // receives for this call.
                    InvokerHelper.onError(mmObserver, new RuntimeException("The module hasn't registered, moduleName=" + moduleName));
                    return;
                }
            }
        }
        target.subscribe(mmObserver);
    }
}
