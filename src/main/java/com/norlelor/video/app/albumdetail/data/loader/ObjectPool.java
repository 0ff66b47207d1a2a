/*
 * Keeps up to maxSize released instances in a fixed array used as a stack. acquire pops the most
 * recently released instance, or returns null when the pool is empty. release pushes an instance,
 * returns false when the array is full, and throws if that same object is already pooled. None of
 * these methods take a lock.
 */
package com.norlelor.video.app.albumdetail.data.loader;

import android.support.annotation.NonNull;

public class ObjectPool<T> {

    private final Object[] items;
    private int size;

    public ObjectPool(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        items = new Object[maxSize];
    }

    private boolean containsItem(@NonNull Object item) {
        for (int i = 0; i < size; i++) {
            // Compares by identity, so an equal but distinct object is not treated as already
            // pooled.
            if (items[i] == item) {
                return true;
            }
        }
        return false;
    }

    public T acquire() {
        if (size > 0) {
            final int lastPooledIndex = size - 1;
            T instance = (T) items[lastPooledIndex];
            // Clearing the slot drops the pool's reference, so a handed-out instance is held only
            // by its caller.
            items[lastPooledIndex] = null;
            size--;
            return instance;
        }
        return null;
    }

    public boolean release(@NonNull T instance) {
        if (containsItem(instance)) {
            throw new IllegalStateException("Already in the pool!");
        }
        // With maxSize 2, the first two releases return true and a third returns false, leaving
        // the instance unpooled.
        if (size < items.length) {
            items[size] = instance;
            size++;
            return true;
        }
        return false;
    }
}
