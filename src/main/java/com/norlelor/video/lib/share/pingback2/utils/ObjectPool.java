/*
 * Fixed-capacity last-in first-out pool: release pushes an instance onto an array stack, and
 * acquire pops the most recently released one or returns null when empty.
 */
package com.norlelor.video.lib.share.pingback2.utils;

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

    /**
     * Compares by identity, scanning only the filled slots.
     */
    private boolean contains(@NonNull Object object) {
        for (int i = 0; i < size; i++) {
            if (items[i] == object) {
                return true;
            }
        }
        return false;
    }

    public T acquire() {
        if (size > 0) {
            final int lastPooledIndex = size - 1;
            Object obj = items[lastPooledIndex];
            // Clearing the slot stops the pool from referencing an object it has handed out.
            items[lastPooledIndex] = null;
            size--;
            return (T) obj;
        }
        return null;
    }

    /**
     * Throws if this very instance is already pooled; when the pool is full it returns false and
     * the instance is not kept.
     */
    public boolean release(@NonNull T instance) {
        if (contains(instance)) {
            throw new IllegalStateException("Already in the pool!");
        }
        if (size < items.length) {
            items[size] = instance;
            size++;
            return true;
        }
        return false;
    }
}
