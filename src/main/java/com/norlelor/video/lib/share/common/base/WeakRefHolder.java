/*
 * Holds one weak reference to the given object; get returns null once that object has been
 * garbage-collected.
 */
package com.norlelor.video.lib.share.common.base;

import java.lang.ref.WeakReference;

/**
 * Holder for weak reference
 *
 */
public class WeakRefHolder<V> {
    private WeakReference<V> reference;

    public WeakRefHolder(V object) {
        reference = new WeakReference<V>(object);
    }

    public V get() {
        return reference.get();
    }
}
