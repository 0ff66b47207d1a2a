/*
 * Combines an LruMemoryCache and a DiskCache built from the two configs, writing and removing
 * through both and reading memory first. A disk hit is copied into memory so the next read is
 * served there. Writes go to memory before disk, and removals go to disk before memory.
 */
package com.norlelor.video.lib.framework.core.cache2.ext;

import android.content.Context;

import com.norlelor.video.lib.framework.core.cache2.ext.ifs.ICache;
import com.norlelor.video.lib.framework.cache.config.CacheConfig;
import com.norlelor.video.lib.framework.cache.config.DiskConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

class MultiLevelCache extends com.norlelor.video.lib.framework.core.cache2.ext.base.BaseCache {

    private final ICache memoryCache;
    private final ICache diskCache;

    MultiLevelCache(Context context, CacheConfig memoryConfig, DiskConfig diskConfig) {
        this.memoryCache = LruMemoryCache.create(memoryConfig);
        this.diskCache = DiskCache.create(context, diskConfig);
    }

    @Override
    public <T> T get(String key, Class<T> clazz) {
        T memValue = memoryCache.get(key, clazz);
        if (memValue != null) {
            return memValue;
        }

        T storeValue = diskCache.get(key, clazz);
        if (storeValue != null) {
            // Promotion uses the plain put, so the memory copy never expires even if the value was
            // first written with an expiry.
            memoryCache.put(key, storeValue);
        }

        return storeValue;
    }

    @Override
    public ICache getDiskCache() {
        return diskCache;
    }

    @Override
    public ICache getMemoryCache() {
        return memoryCache;
    }

    @Override
    public <T> Observable<T> getObservable(final String key, final Class<T> clazz) {
        // Unlike the memory level's observable, the whole two-level lookup, including any disk
        // read, runs on the io scheduler; a miss just completes.
        return Observable
            .create(new ObservableOnSubscribe<T>() {
                @Override
                public void subscribe(ObservableEmitter<T> emitter) {
                    T value = get(key, clazz);
                    if (value != null) {
                        emitter.onNext(value);
                    }
                    emitter.onComplete();
                }
        })
            .subscribeOn(Schedulers.io());
    }

    @Override
    public boolean isCached(String key) {
        // True if either level holds the key; the memory check also drops an expired memory entry.
        return diskCache.isCached(key) || memoryCache.isCached(key);
    }

    @Override
    public <T> void put(String key, T value) {
        memoryCache.put(key, value);
        diskCache.put(key, value);
    }

    @Override
    public <T> void putAll(Map<String, T> map) {
        // The memory level is filled immediately, while the disk level queues its writes as jobs.
        memoryCache.putAll(map);
        diskCache.putAll(map);
    }

    @Override
    public boolean remove(String key) {
        diskCache.remove(key);
        memoryCache.remove(key);
        // Always true, whatever the levels report.
        return true;
    }

    @Override
    public void removeAll() {
        diskCache.removeAll();
        memoryCache.removeAll();
    }

    @Override
    public long size() {
        return Math.min(memoryCache.size(), diskCache.size());
    }

    @Override
    public <T> void updateAll(Map<String, T> map) {
        // Each level replaces its own contents; the disk level finishes its part asynchronously.
        memoryCache.updateAll(map);
        diskCache.updateAll(map);
    }

    @Override
    public <T> void put(String key, T value, long expiry) {
        memoryCache.put(key, value, expiry);
        diskCache.put(key, value, expiry);
    }

    @Override
    public void remove(List<String> list) {
        diskCache.remove(list);
        memoryCache.remove(list);
    }

}
