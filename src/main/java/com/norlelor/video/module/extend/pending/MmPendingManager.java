/*
 * Keeps one MmPendingDispatcher per module name and routes tag-based disposal to it. Lookups read
 * the concurrent map directly; creation takes a lock and checks again, so concurrent callers for
 * the same module share one dispatcher.
 */
package com.norlelor.video.module.extend.pending;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norlelor.video.module.internal.ModuleSpec;
import com.norlelor.video.module.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class MmPendingManager {
    private static final String TAG = "MMV2/MmPendingManager";
    private static final boolean DEBUG = false;

    /**
     * A ConcurrentHashMap, read without the lock in getDispatcher and on the fast path of
     * getOrCreateDispatcher.
     */
    private final Map<String, MmPendingDispatcher<?>> mPendingMap = new ConcurrentHashMap<>();
    private final Object mLock = new Object();

    /**
     * Does nothing when no dispatcher exists for the module, since then nothing is queued to
     * dispose.
     */
    public <V> void dispose(ModuleSpec<V> moduleSpec, Object... tags) {
        LogUtils.d(TAG, "dispose, tags=", tags);

        MmPendingDispatcher<?> dispatcher = getDispatcher(moduleSpec);
        if (dispatcher != null) {
            dispatcher.dispose(tags);
        }
    }

    public void dispose(String moduleName, Object... tags) {
        LogUtils.d(TAG, "dispose, tags=", tags);

        MmPendingDispatcher<?> dispatcher = getDispatcher(moduleName);
        if (dispatcher != null) {
            dispatcher.dispose(tags);
        }
    }

    public <V> void dispose(Class<V> classType, Object... tags) {
        ModuleSpec<?> moduleSpec = ModuleSpec.of(classType);
        dispose(moduleSpec, tags);
    }

    @Nullable
    public <T> MmPendingDispatcher<T> getDispatcher(String name) {
        // The cast is unchecked; the caller's type argument is not verified against the stored
        // dispatcher.
        return (MmPendingDispatcher<T>) mPendingMap.get(name);
    }

    @Nullable
    public <T, V> MmPendingDispatcher<T> getDispatcher(ModuleSpec<V> moduleSpec) {
        String moduleName = moduleSpec.getModuleName();
        return (MmPendingDispatcher<T>) mPendingMap.get(moduleName);
    }

    @NonNull
    public <T, V> MmPendingDispatcher<T> getOrCreateDispatcher(ModuleSpec<V> moduleSpec) {
        String moduleName = moduleSpec.getModuleName();
        MmPendingDispatcher<T> dispatcher = (MmPendingDispatcher<T>) mPendingMap.get(moduleName);
        if (dispatcher != null) {
            return dispatcher;
        }

        // The second lookup under the lock ensures only one dispatcher is created per name when
        // threads race past the first check.
        synchronized (mLock) {
            dispatcher = (MmPendingDispatcher<T>) mPendingMap.get(moduleName);
            if (dispatcher == null) {
                // The retry limit comes from the module spec through the one-argument constructor.
                dispatcher = new MmPendingDispatcher<>(moduleSpec);
                mPendingMap.put(moduleName, dispatcher);
            }

            return dispatcher;
        }
    }
}
