/*
 * Process-wide singleton that relays module register and unregister events and manages per-module
 * lifecycle listeners and pending load subscriptions. A register or unregister event first goes to
 * DispatcherReceiver and ModuleKeeper, then fans out to the listeners stored for that module name.
 * Listeners are kept in a map of name to set, guarded by a read/write lock. Callbacks always run
 * after the lock is released. Load-wait subscriptions are delegated to one MmPendingManager, which
 * hands out a dispatcher per ModuleSpec and disposes observers by class, name or spec plus tags.
 */
package com.norlelor.video.module.lifecycle;

import com.norlelor.video.module.SharedContext;
import com.norlelor.video.module.extend.pending.MmPendingDispatcher;
import com.norlelor.video.module.extend.pending.MmPendingManager;
import com.norlelor.video.module.extend.rx.MmAction;
import com.norlelor.video.module.extend.rx.MmInvocation;
import com.norlelor.video.module.extend.rx.MmObservable;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.internal.ModuleKeeper;
import com.norlelor.video.module.internal.ModuleSpec;
import com.norlelor.video.module.v2.receiver.DispatcherReceiver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MmLifecycleManager implements IMmLifecycleListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/MmLifecycleManager";
    private static MmLifecycleManager sInstance = null;
    /**
     * The read lock guards lookups during event fan-out, and the write lock guards adding and
     * removing listeners in mListenerMap.
     */
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    private final MmPendingManager mLoadPendingManager = new MmPendingManager();
    /**
     * Keyed by module name, each value is a HashSet, so adding a listener equal to one already
     * stored has no effect.
     */
    private final Map<String, Collection<IMmLifecycleListener>> mListenerMap = new HashMap();

    private MmLifecycleManager() {
    }

    public static MmLifecycleManager getInstance() {
        if (sInstance == null) {
            synchronized (MmLifecycleManager.class) {
                if (sInstance == null) {
                    sInstance = new MmLifecycleManager();
                }
            }
        }
        return sInstance;
    }

    @Override // com.norlelor.video.module.lifecycle.IMmLifecycleListener
    public boolean onModuleRegistered(String moduleName, String processName, Object module) {
        // Both global notifications happen before the null check, so they run even when no module
        // object is supplied.
        DispatcherReceiver.notifyModuleRegistered(moduleName, processName);
        ModuleKeeper.onModuleRegistered(moduleName, processName, module);
        if (module == null) {
            return true;
        }
        // Listeners are copied under the read lock and called after it is released. A read lock
        // holder cannot take the write lock, so a listener that unregisters itself from inside the
        // callback (as ModuleRegisterObservable's does) would block if it were called while the
        // lock was held.
        List<IMmLifecycleListener> listeners = new ArrayList<>();
        try {
            this.mLock.readLock().lock();
            Collection<IMmLifecycleListener> moduleListeners = this.mListenerMap.get(moduleName);
            if (moduleListeners != null && !moduleListeners.isEmpty()) {
                listeners.addAll(moduleListeners);
            }
        } finally {
            this.mLock.readLock().unlock();
        }
        // Listener return values are ignored, and this method returns true in every case.
        for (IMmLifecycleListener imlistener : listeners) {
            imlistener.onModuleRegistered(moduleName, processName, module);
        }
        return true;
    }

    @Override // com.norlelor.video.module.lifecycle.IMmLifecycleListener
    public boolean onModuleUnregistered(String moduleName, String processName, Object module) {
        DispatcherReceiver.notifyModuleUnregistered(moduleName, processName);
        ModuleKeeper.onModuleUnregistered(moduleName, processName, module);
        // Mirrors onModuleRegistered: notify globally, skip listeners when module is null, then
        // snapshot and call outside the lock.
        if (module == null) {
            return true;
        }
        List<IMmLifecycleListener> listeners = new ArrayList<>();
        try {
            this.mLock.readLock().lock();
            Collection<IMmLifecycleListener> moduleListeners = this.mListenerMap.get(moduleName);
            if (moduleListeners != null && !moduleListeners.isEmpty()) {
                listeners.addAll(moduleListeners);
            }
        } finally {
            this.mLock.readLock().unlock();
        }
        for (IMmLifecycleListener imlistener : listeners) {
            imlistener.onModuleUnregistered(moduleName, processName, module);
        }
        return true;
    }

    public void registerModuleLifecycleListener(String moduleName, IMmLifecycleListener listener) {
        try {
            this.mLock.writeLock().lock();
            Collection<IMmLifecycleListener> collection = this.mListenerMap.get(moduleName);
            if (collection == null) {
                collection = new HashSet();
                this.mListenerMap.put(moduleName, collection);
            }
            // The write lock is released before the catch-up callback below, so a listener can
            // unregister itself from inside that callback.
            collection.add(listener);
        } finally {
            this.mLock.writeLock().unlock();
        }
        // If the module is already present locally, the new listener gets onModuleRegistered right
        // away, with the current process name, and stays registered for later events.
        Object module = ModuleKeeper.getLocalModule(moduleName, false);
        if (module != null) {
            listener.onModuleRegistered(moduleName, SharedContext.getInstance().getCurrentProcessName(), module);
        }
    }

    public void unregisterModuleLifecycleListener(String moduleName, IMmLifecycleListener listener) {
        try {
            this.mLock.writeLock().lock();
            // An unknown module name is a no-op. An emptied set remains in the map.
            Collection<IMmLifecycleListener> collection = this.mListenerMap.get(moduleName);
            if (collection != null) {
                collection.remove(listener);
            }
        } finally {
            this.mLock.writeLock().unlock();
        }
    }

    public <V> void disposeModuleLoadObserver(Class<V> clazz, Object... tags) {
        this.mLoadPendingManager.dispose(clazz, tags);
    }

    public void disposeModuleLoadObserver(String moduleName, Object... tags) {
        this.mLoadPendingManager.dispose(moduleName, tags);
    }

    public <V> void disposeModuleLoadObserver(ModuleSpec<V> moduleSpec, Object... tags) {
        this.mLoadPendingManager.dispose(moduleSpec, tags);
    }

    public <R> boolean subscribeWhenModuleLoad(ModuleSpec<?> moduleSpec, MmObservable<R> current, MmObserver<R> observer) {
        return subscribeWhenModuleLoad(moduleSpec, current, observer, null);
    }

    /**
     * Subscribes through the per-spec dispatcher. If the dispatcher refuses, the result comes from
     * fb run with that dispatcher, or false when fb is null.
     */
    public <R> boolean subscribeWhenModuleLoad(ModuleSpec<?> moduleSpec, MmObservable<R> current, MmObserver<R> observer, MmAction<Boolean, MmObserver> fb) {
        MmPendingDispatcher dispatcher = this.mLoadPendingManager.getOrCreateDispatcher(moduleSpec);
        if (!dispatcher.subscribe(current, observer)) {
            return fb != null ? fb.execute(dispatcher).booleanValue() : false;
        }
        return true;
    }

    /**
     * The spec is taken from current's invocation. It stays null when current or its invocation is
     * null, and that null is passed to the overload above.
     */
    public <R> boolean subscribeWhenModuleLoad(MmObservable<R> current, MmObserver<R> observer, MmAction<Boolean, MmObserver> fb) {
        ModuleSpec<?> moduleSpec = null;
        MmInvocation invocation;
        if (!(current == null || (invocation = current.getInvocation()) == null)) {
            moduleSpec = invocation.getModuleSpec();
        }
        return subscribeWhenModuleLoad(moduleSpec, current, observer, fb);
    }

    /**
     * Returns the same per-spec dispatcher that subscribeWhenModuleLoad uses, from the same
     * getOrCreateDispatcher call.
     */
    public <R> MmPendingDispatcher<R> getModuleLoadDispatcher(ModuleSpec<?> moduleSpec) {
        return this.mLoadPendingManager.getOrCreateDispatcher(moduleSpec);
    }
}
