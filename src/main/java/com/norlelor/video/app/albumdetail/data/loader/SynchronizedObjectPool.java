/*
 * Runs ObjectPool's acquire and release under one private lock, so only one thread at a time
 * changes the pool's slots and size.
 */
package com.norlelor.video.app.albumdetail.data.loader;

import android.support.annotation.NonNull;

public class SynchronizedObjectPool<T> extends ObjectPool<T> {

    /**
     * Private, so outside code cannot hold this lock and block the pool.
     */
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
