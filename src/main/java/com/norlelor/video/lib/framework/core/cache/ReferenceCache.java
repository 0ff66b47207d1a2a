/*
 * Maps keys to references built by the subclass's createReference, held in a synchronized HashMap.
 * get returns null both for unknown keys and for references whose referent has been cleared, and
 * such stale entries stay in the map until overwritten.
 */
package com.norlelor.video.lib.framework.core.cache;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ReferenceCache<VALUE> implements Cache<VALUE> {
    private final Map<String, Reference<VALUE>> refMap;

    public ReferenceCache() {
        this.refMap = Collections.synchronizedMap(new HashMap<String, Reference<VALUE>>(16,0.75f));
    }

    @Override
    public VALUE get(String key) {
        VALUE v = null;
        final Reference<VALUE> reference = refMap.get(key);
        if (reference != null) {
            v = reference.get();
        }

        return v;
    }

    @Override
    public void put(String key, VALUE value) {
        refMap.put(key, createReference(value));
    }

    protected abstract Reference<VALUE> createReference(VALUE value);
}
