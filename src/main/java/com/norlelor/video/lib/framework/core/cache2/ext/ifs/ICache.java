/*
 * Contract for a typed key-value cache: reads return a value, or an Observable of it, by key and
 * target class; writes store single entries, whole maps, or entries with an expiration; and the
 * memory and disk layers are themselves exposed as ICache. Removal, size and presence checks come
 * from ICommon.
 */
package com.norlelor.video.lib.framework.core.cache2.ext.ifs;

import io.reactivex.Observable;

import java.util.Map;

public interface ICache extends ICommon, ITransformer  {

    /***************************************************
     *                   get
     ***************************************************/
    <T>T get(String key, Class<T> cls);

    <T> Observable<T> getObservable(String key, Class<T> cls);

    @Override
    ICache getDiskCache();

    @Override
    ICache getMemoryCache();

    /***************************************************
     *                   put
     ***************************************************/
    <T>void put(String key, T value);

    <T> void putAll(Map<String, T> map);

    <T>void updateAll(Map<String, T> values);

    /***************************************************
     *                   expiration
     ***************************************************/
    <T>void put(String key, T value, long expiration);
}
