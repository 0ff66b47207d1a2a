package com.norlelor.uikit.resolver;

/**
 * Base class for resolver implement objects for implement class.
 * **/
public abstract class InstanceResolver<T> extends BaseResolver<T, T> {
    /**
     * No new object is made: every call for a position returns the same registered instance, or
     * null.
     */
    @Override
    public final T create(int position) {
        return get(position);
    }
}
