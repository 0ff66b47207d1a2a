/*
 * Hands out intercept observables for module calls, choosing either the registered-module
 * interceptor or the lifecycle one. returnDefault is forwarded unchanged to that class's
 * getInstance.
 */
package com.norlelor.video.lib.share.modulemanager;

import com.norlelor.video.lib.share.modulemanager.interceptor.LifecycleModuleInterceptor;
import com.norlelor.video.lib.share.modulemanager.interceptor.RegisteredModuleInterceptor;
import com.norlelor.video.module.extend.rx.InterceptObservable;

public class ObservableFactory {
    public static <V> InterceptObservable<V, V> createInterceptObservable(boolean returnDefault) {
        return RegisteredModuleInterceptor.getInstance(returnDefault);
    }

    /**
     * Same contract as createInterceptObservable, but backed by LifecycleModuleInterceptor.
     */
    public static <V> InterceptObservable<V, V> createInterceptObservableAlt(boolean returnDefault) {
        return LifecycleModuleInterceptor.getInstance(returnDefault);
    }
}
