/*
 * Minimal string-keyed contract for reading and storing cached values.
 */
package com.norlelor.video.lib.framework.core.cache;

public interface Cache<T> {
    public abstract T get(String key);

    public abstract void put(String key, T value);
}
