/*
 * Answers each call on a module proxy by wrapping the method and arguments in a new MmInvocation
 * and an MmInvokeObservable source.
 */
package com.norlelor.video.module.extend.rx;

import com.norlelor.video.module.extend.interceptor.InterceptorManager;
import com.norlelor.video.module.internal.MethodSpec;
import com.norlelor.video.module.internal.ModuleSpec;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 模块方法调用代理。
 *
 * @see MmObservable#subscribe(MmObserver)
 */
public class MmInvokeHandler implements InvocationHandler {
    private static final String TAG = "MMV2/MmInvokeHandler";

    private final ModuleSpec<?> mModuleSpec;

    public MmInvokeHandler(ModuleSpec<?> moduleSpec) {
        mModuleSpec = moduleSpec;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        MethodSpec methodSpec = new MethodSpec(proxy, method, args);
        MmInvocation invocation = new MmInvocation(mModuleSpec, methodSpec);
        ChainObservable observable = new MmInvokeObservable(invocation);

        Class<?> returnType = method.getReturnType();
        // Only a declared return type of exactly MmObservable gets the unstarted source back,
        // leaving interceptors, setters and subscription to the caller.
        if (MmObservable.class == returnType) {
            return observable;
        }
        // 执行请求过程中所有的 Interceptor。
        String moduleName = mModuleSpec.getModuleName();
        // Any other return type runs now on the calling thread: the module's collected
        // interceptors wrap the source, and the result passes through ReturnTypeHelper for the
        // declared type.
        return observable
                .proceed(InterceptorManager.getInstance().collectInterceptors(moduleName))
                .subscribe(method.getReturnType());
    }
}
