/*
 * Lazily created singleton that keeps one ComponentDispatcher per module name in a concurrent map.
 * getOrCreateDispatcher is the only path that adds entries; getDispatcher and every dispose
 * overload only look up, so disposing a module that never had a dispatcher does nothing. Lookups
 * by ModuleSpec and by string share keys through getModuleName.
 */
package com.norlelor.video.module.extend.component;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norlelor.video.module.internal.ModuleSpec;
import com.norlelor.video.module.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class ComponentManager {
    private static final String TAG = "MMV2/ComponentManager";
    private static ComponentManager INSTANCE = null;

    public static ComponentManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ComponentManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ComponentManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Guards only the creation of dispatchers; reads go straight to the concurrent map.
     */
    private final Object mLock = new Object();
    private final Map<String, ComponentDispatcher<?>> mComponentMap = new ConcurrentHashMap<>();

    public <V> void dispose(Class<V> moduleClass, Object... tags) {
        // Converts the class to a spec and defers to the spec overload, so both paths hit the same
        // map key.
        dispose(ModuleSpec.of(moduleClass), tags);
    }

    public <V> void dispose(ModuleSpec<V> moduleSpec, Object... tags) {
        LogUtils.d(TAG, "dispose, tags=", tags);
        final ComponentDispatcher<Object> componentDispatcher = getDispatcher(moduleSpec);
        if (componentDispatcher != null) {
            componentDispatcher.dispose(tags);
        }
    }

    public void dispose(String moduleName, Object... tags) {
        LogUtils.d(TAG, "dispose, tags=", tags);
        final ComponentDispatcher<Object> componentDispatcher = getDispatcher(moduleName);
        if (componentDispatcher != null) {
            componentDispatcher.dispose(tags);
        }
    }

    @Nullable
    public <T> ComponentDispatcher<T> getDispatcher(final String moduleName) {
        // Unchecked cast: the caller's T is not verified, so each module name must always be used
        // with one element type.
        return (ComponentDispatcher<T>) mComponentMap.get(moduleName);
    }

    @Nullable
    public <T, V> ComponentDispatcher<T> getDispatcher(ModuleSpec<V> moduleSpec) {
        final String moduleName = moduleSpec.getModuleName();
        return (ComponentDispatcher<T>) mComponentMap.get(moduleName);
    }

    @NonNull
    public <T, V> ComponentDispatcher<T> getOrCreateDispatcher(ModuleSpec<V> moduleSpec) {
        final String moduleName = moduleSpec.getModuleName();

        // Fast path without locking. The check is repeated under mLock because two threads may
        // both miss here; without the recheck, each would create and put its own dispatcher, and
        // two different dispatchers would exist for one module name.
        ComponentDispatcher<T> dispatcher = (ComponentDispatcher<T>) mComponentMap.get(moduleName);
        if (dispatcher != null) {
            return dispatcher;
        }
        synchronized (mLock) {
            dispatcher = (ComponentDispatcher<T>) mComponentMap.get(moduleName);
            if (dispatcher == null) {
                dispatcher = new ComponentDispatcher<>(moduleSpec);
                mComponentMap.put(moduleName, dispatcher);
            }
            return dispatcher;
        }
    }
}
