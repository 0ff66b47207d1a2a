package com.norlelor.uikit.resolver;

import android.util.SparseArray;

import com.norlelor.uikit.protocol.Resolver;

/**
 * Base class for resolver implement.
 * **/
public abstract class BaseResolver<T, O> implements Resolver<T, O> {
    /**
     * Per-instance registrations, keyed by position; get() in the subclasses checks this array
     * before the static common one, so a special entry overrides a common one at the same
     * position.
     */
    protected volatile SparseArray<T> mSpecialArray = new SparseArray<T>(32);

    /**
     * Method for creating an object by the position.
     * @param position -the object position.
     * @return the created object
     */
    @Override
    public abstract O create(int position);

    /**
     * Method for obtaining a object by the position.
     * @param position -The object position.
     * @return the registered object
     */
    @Override
    public abstract T get(int position);

    /**
     * Method for saving an object of the common level.
     * @param position -The object position.
     */
    @Override
    public abstract void registerCommon(int position, T t);

    /**
     * Unlike registerCommon, this always overwrites an existing entry at the position; the lock is
     * on this instance, not on the class.
     */
    @Override
    public final synchronized void registerSpecial(int position, T t) {
        mSpecialArray.put(position, t);
    }

    /**
     * Method for obtaining the data size of the resolver.
     * @return the number of registered objects
     */
    @Override
    public abstract int size();

}
