/*
 * Keeps one process-wide registry of interceptors, grouped by module name, where the null key
 * holds interceptors shared by every module. Each list stays sorted by ascending priority as
 * entries are added, so readers get interceptors in that order. Reads copy lists under the read
 * lock and every change runs under the write lock, so returned lists are snapshots that later adds
 * or removals do not alter.
 */
package com.norlelor.video.module.extend.interceptor;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norlelor.video.module.extend.rx.InterceptObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class InterceptorManager {
    private static final String TAG = "MMV2/InterceptorManager";
    private static final boolean DEBUG = false;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile InterceptorManager INSTANCE = null;

    /**
     * A LinkedHashMap is used because it accepts the null key that marks shared interceptors; a
     * list stays in the map even after its last interceptor is removed.
     */
    private final HashMap<String, List<InterceptObservable<?, ?>>> mInterceptors
            = new LinkedHashMap<>();
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();

    public static InterceptorManager getInstance() {
        if (INSTANCE == null) {
            synchronized (InterceptorManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InterceptorManager();
                }
            }
        }

        return INSTANCE;
    }

    private InterceptorManager() {
    }

    /**
     * Collect interceptors of module invocation.
     *
     * @param name the module name
     *
     * @return the interceptors
     */
    public List<InterceptObservable<?, ?>> collectInterceptors(final String name) {
        // Module-specific interceptors come first, then the shared ones; each group keeps its own
        // priority order, but the two groups are not merged by priority. A null or empty name
        // yields only the shared group.
        List<InterceptObservable<?, ?>> results = new ArrayList<>();

        mLock.readLock().lock();
        try {
            if (!TextUtils.isEmpty(name)) {
                List<InterceptObservable<?, ?>> interceptors = mInterceptors.get(name);
                if (interceptors != null) {
                    results.addAll(interceptors);
                }
            }

            List<InterceptObservable<?, ?>> commonInterceptors = mInterceptors.get(null);
            if (commonInterceptors != null) {
                results.addAll(commonInterceptors);
            }
        } finally {
            mLock.readLock().unlock();
        }

        return results;
    }

    @Nullable
    public List<InterceptObservable<?, ?>> getInterceptors(final String name) {
        // Passing null returns the shared interceptors; an unknown name gives an empty copy.
        List<InterceptObservable<?, ?>> results = new ArrayList<>();

        mLock.readLock().lock();
        try {
            List<InterceptObservable<?, ?>> interceptors = mInterceptors.get(name);
            if (interceptors != null) {
                results.addAll(interceptors);
            }
        } finally {
            mLock.readLock().unlock();
        }
        return results;
    }

    /**
     * Add interceptor that is shared by all modules.
     *
     * @param interceptor the interceptor
     */
    public void addInterceptor(InterceptObservable<?, ?> interceptor) {
        addInterceptor(null, interceptor, mInterceptors);
    }

    /**
     * Add a module interceptor.
     *
     * @param name        the module name
     * @param interceptor the interceptor
     */
    public void addInterceptor(String name, InterceptObservable<?, ?> interceptor) {
        addInterceptor(name, interceptor, mInterceptors);
    }

    private void addInterceptor(String name,
                                InterceptObservable<?, ?> interceptor,
                                Map<String, List<InterceptObservable<?, ?>>> container) {
        // Null interceptors are ignored without taking the lock.
        if (interceptor == null) {
            return;
        }

        try {
            mLock.writeLock().lock();
            List<InterceptObservable<?, ?>> interceptors = container.get(name);
            if (interceptors == null) {
                interceptors = new ArrayList<>();
                container.put(name, interceptors);
            }

            // Finds the first slot whose entry has a strictly higher priority, so a new
            // interceptor goes after all entries of equal priority. With priorities [1, 3, 3, 5]
            // and a new 3, index advances to 3 and stops at the 5, giving [1, 3, 3, new 3, 5].
            int index = 0;
            for (int i = 0; i < interceptors.size(); i++) {
                int priority = interceptors.get(i).getPriority();
                if (priority > interceptor.getPriority()) {
                    break;
                }

                index = i + 1;
            }

            interceptors.add(index, interceptor);
        } finally {
            mLock.writeLock().unlock();
        }
    }

    /**
     * Remove a shared interceptor.
     *
     * @param interceptor the interceptor
     */
    public void removeInterceptor(InterceptObservable<?, ?> interceptor) {
        removeInterceptor(null, interceptor, mInterceptors);
    }

    /**
     * Remove a module interceptor.
     *
     * @param name        the module name
     * @param interceptor the interceptor
     */
    public void removeInterceptor(String name, InterceptObservable<?, ?> interceptor) {
        removeInterceptor(name, interceptor, mInterceptors);
    }

    /**
     * Remove shared interceptor with specific priority.
     *
     * @param priority the priority of the interceptors to remove
     */
    public void removeInterceptor(int priority) {
        removeInterceptor(null, priority, mInterceptors);
    }

    /**
     * Remove module interceptor with specific priority.
     *
     * @param name     the module name
     * @param priority the priority of the interceptors to remove
     */
    public void removeInterceptor(String name, int priority) {
        removeInterceptor(name, priority, mInterceptors);
    }

    private void removeInterceptor(String name,
                                   int priority,
                                   Map<String, List<InterceptObservable<?, ?>>> container) {
        try {
            mLock.writeLock().lock();
            // A name that never had an interceptor added is a no-op.
            List<InterceptObservable<?, ?>> interceptors = container.get(name);
            if (interceptors == null) {
                return;
            }

            // Removes every entry with the matching priority; stepping i back after a removal
            // keeps the loop from skipping the element that shifted into slot i.
            for (int i = 0; i < interceptors.size(); i++) {
                int p = interceptors.get(i).getPriority();
                if (p == priority) {
                    interceptors.remove(i);
                    i--;
                }
            }
        } finally {
            mLock.writeLock().unlock();
        }
    }

    private void removeInterceptor(String name,
                                   InterceptObservable<?, ?> interceptor,
                                   Map<String, List<InterceptObservable<?, ?>>> container) {
        try {
            mLock.writeLock().lock();
            List<InterceptObservable<?, ?>> interceptors = container.get(name);
            if (interceptors == null) {
                return;
            }

            for (int i = 0; i < interceptors.size(); i++) {
                // Matches by identity, not equals, and removes every occurrence of the same
                // instance.
                if (interceptors.get(i) == interceptor) {
                    interceptors.remove(i);
                    i--;
                }
            }
        } finally {
            mLock.writeLock().unlock();
        }
    }
}
