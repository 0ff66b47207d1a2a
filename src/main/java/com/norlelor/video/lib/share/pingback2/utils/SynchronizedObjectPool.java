/*
 * Serialises acquire and release of the base pool on one private lock, so concurrent callers never
 * interleave inside a push or pop.
 */
package com.norlelor.video.lib.share.pingback2.utils;

import android.support.annotation.NonNull;

public class SynchronizedObjectPool<T> extends ObjectPool<T>{

    private final Object lock = new Object();

    public SynchronizedObjectPool(int maxSize) {
        super(maxSize);
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(@NonNull T instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }
}
