package com.norlelor.uikit.protocol;

/**
 * The interface Resolver.
 *
 * @param <T> the type parameter
 * @param <O> the type parameter
 */
public interface Resolver<T, O> {

    /**
     * register special.
     *
     * @param type the Type
     * @param t the T
     */
    void registerSpecial(int type, T t);

    /**
     * register common.
     *
     * @param type the Type
     * @param t the T
     */
    void registerCommon(int type, T t);

    /**
     * create object.
     *
     * @param type integer
     * @return the O
     */
    O create(int type);

    /**
     * get object.
     *
     * @param type the Type
     * @return T t
     */
    T get(int type);

    /**
     * size.
     *
     * @return the int
     */
    int size();
}
