/*
 * Reference cache whose entries hold weak references, so unreferenced values may vanish from get.
 */
package com.norlelor.video.lib.framework.core.cache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakCache<T> extends ReferenceCache<T> {

    @Override
    protected Reference<T> createReference(T value) {
        return new WeakReference<T>(value);
    }
}
