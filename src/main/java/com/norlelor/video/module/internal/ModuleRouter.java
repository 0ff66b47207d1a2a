/*
 * Resolves a module interface to a usable object. Unless the global config disables module
 * implementations, ModuleKeeper is asked first for a real local or remote module. If that step is
 * skipped or finds nothing, a dynamic proxy backed by MmInvokeHandler is returned instead. Proxies
 * are cached per spec kind (local, remote or neither) in three concurrent maps shared by all
 * callers.
 */
package com.norlelor.video.module.internal;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.video.module.extend.MmGlobalConfig;
import com.norlelor.video.module.extend.rx.MmInvokeHandler;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A router used to routing the request for real implementation of a module.
 */
@Keep
public class ModuleRouter {
    private static final String TAG = "MMV2/ModuleRouter";
    private static final boolean DEBUG = false;

    private static final Map<String, Object> sLocalModuleProxy = new ConcurrentHashMap<String, Object>(); // local
    private static final Map<String, Object> sRemoteModuleProxy = new ConcurrentHashMap<>(); // remote
    private static final Map<String, Object> sDefaultModuleProxy = new ConcurrentHashMap<>(); // default

    /**
     * Gets a real or proxy module implementation
     */
    public static <T> T getModule(Class<T> interfaceClass, String processName) {
        // The process name picks the spec kind: empty gives neither, the current process gives
        // local, and any other name gives remote.
        return getModule(ModuleSpec.of(interfaceClass, processName));
    }

    /**
     * Gets an real or proxy module implementation
     */
    @NonNull
    public static <T> T getModule(ModuleSpec<T> moduleSpec) {
        // In proxy-first mode the real lookup is skipped, so every call goes through the proxy
        // handler.
        if (!isProxyFirst()) {
            T m = ModuleKeeper.getModule(moduleSpec);
            if (m != null) {
                return m;
            }
        }
        return getProxyModule(moduleSpec);
    }

    private static boolean isProxyFirst() {
        // Returns true if the module implementation is disabled.
        return !MmGlobalConfig.isModuleImplEnabled();
    }

    private static <T> T getProxyModule(ModuleSpec<T> moduleSpec) {
        Map<String, Object> cache;
        if (moduleSpec.isLocalModule()) {
            cache = sLocalModuleProxy;
        } else if (moduleSpec.isRemoteModule()) {
            cache = sRemoteModuleProxy;
        } else {
            cache = sDefaultModuleProxy;
        }

        Class<T> clazz = moduleSpec.getInterface();
        String className = clazz.getCanonicalName();
        String processName = moduleSpec.getProcessName();
        // For example, process "app:svc" with interface "a.IFoo" gives the key "app:svc/a.IFoo",
        // while a null or empty process gives "/a.IFoo".
        String key = (TextUtils.isEmpty(processName) ? "" : processName) + "/" + className;

        // Check the cache firstly
        if (cache.containsKey(key)) {
            return (T) cache.get(key);
        }

        // The handler receives its own copy of the spec rather than the caller's instance.
        T proxy = (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new MmInvokeHandler(ModuleSpec.of(moduleSpec)));
        cache.put(key, proxy);
        return proxy;

    }
}
