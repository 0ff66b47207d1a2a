/*
 * Interceptor that triggers resolution of a local module before a call reaches it. Calls without
 * an invocation, calls to remote modules, and modules the resolver cannot resolve pass straight
 * through. Otherwise the call goes to the shared ComponentDispatcher for that ModuleSpec. If the
 * dispatcher's checkComponent returns false, the resolver is asked to resolve the module, with the
 * dispatcher as the observer.
 */
package com.norlelor.video.module.observables;

import android.content.Context;

import com.norlelor.video.module.api.IModuleResolver;
import com.norlelor.video.module.extend.component.ComponentDispatcher;
import com.norlelor.video.module.extend.component.ComponentManager;
import com.norlelor.video.module.extend.rx.InterceptObservable;
import com.norlelor.video.module.extend.rx.MmInvocation;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.internal.ModuleSpec;

public class ModuleLoadObservable<V, T> extends InterceptObservable<T, T> {
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/ModuleLoadObservable";
    private final Context mContext;
    private final IModuleResolver<V> mModuleResolver;
    /**
     * Value returned by getPriority. newInstance sets it to 0.
     */
    private final int mPriority;

    public ModuleLoadObservable(int priority, Context context, IModuleResolver<V> moduleResolver) {
        this.mPriority = priority;
        this.mContext = context;
        this.mModuleResolver = moduleResolver;
    }

    public static <H, R> ModuleLoadObservable<H, R> newInstance(Context context, IModuleResolver<H> moduleResolver) {
        return new ModuleLoadObservable<>(0, context, moduleResolver);
    }

    @Override // com.norlelor.video.module.extend.rx.PriorityUpstream
    public int getPriority() {
        return this.mPriority;
    }

    @Override // com.norlelor.video.module.extend.rx.InterceptObservable
    protected void intercept(MmObservable<? extends T> observable, MmObserver<? super T> observer) {
        MmInvocation invocation = observable.getInvocation();
        if (invocation == null) {
            observable.subscribe(observer);
            return;
        }
        ModuleSpec<?> moduleSpec = invocation.getModuleSpec();
        // Remote modules are never resolved here, so the call goes straight upstream.
        if (moduleSpec.isRemoteModule()) {
            observable.subscribe(observer);
            return;
        }
        String moduleName = moduleSpec.getModuleName();
        if (this.mModuleResolver.isModuleResolvable(this.mContext, moduleName)) {
            ComponentDispatcher<T> dispatcher = ComponentManager.getInstance().getOrCreateDispatcher(moduleSpec);
            // When checkComponent returns true, nothing more happens here, and the dispatcher owns
            // the subscription. When it returns false, resolveModuleIfNeed is called with the
            // dispatcher as observer. In neither case is upstream subscribed directly in this
            // method.
            if (!dispatcher.checkComponent((MmObservable) observable, (MmObserver) observer)) {
                this.mModuleResolver.resolveModuleIfNeed(this.mContext, moduleName, (MmObserver) dispatcher);
                return;
            }
            return;
        }
        // Modules the resolver reports as not resolvable are passed through unchanged.
        observable.subscribe(observer);
    }
}
