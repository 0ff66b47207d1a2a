/*
 * Builds and looks up one MultiLevelCache per value of ProcessUtils2.getProcessSuffix(), kept in a
 * concurrent static map. An initCache variant must run before getDefault, getDiskCache or
 * getMemoryCache, which otherwise throw. shutDown empties the map, so the next initCache builds a
 * fresh cache.
 */
package com.norlelor.video.lib.framework.core.cache2.ext;

import android.content.Context;

import com.norlelor.video.lib.framework.core.cache2.ext.ifs.ICache;
import com.norlelor.video.lib.framework.core.cache2.utils.ProcessUtils2;
import com.norlelor.video.lib.framework.cache.config.CacheConfig;
import com.norlelor.video.lib.framework.cache.config.DiskConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheHelper {

    private static final Map<String, ICache> caches = new ConcurrentHashMap<>();

    private static void register(Context context, CacheConfig memory
            , DiskConfig disk) {
        // Rejects a setup with both levels disabled; the two limits below are then normalized by
        // writing into the passed config objects.
        if (!memory.enabled && !disk.enabled) {
            throw new RuntimeException("invalid state memory open: false disk open: false");
        }

        // A non-positive memory limit means effectively unbounded, since android LruCache rejects
        // a size of zero or less.
        if (memory.sizeLimit <= 0) {
            memory.sizeLimit = Integer.MAX_VALUE;
        }

        if (disk.sizeLimit <= 0) {
            // Default disk limit when none is given: 50 * 1024 * 1024 = 52,428,800.
            disk.sizeLimit = 50 * 1024 * 1024;
        }

        MultiLevelCache cache = new MultiLevelCache(context, memory, disk);
        // Overwrites any cache already registered for this process suffix.
        caches.put(ProcessUtils2.getProcessSuffix(), cache);
    }

    /**
     * get default cache. the cache is a multi level cache which contains memory
     * and disk cache
     */
    public static ICache getDefault() {
        ICache cache = caches.get(ProcessUtils2.getProcessSuffix());
        if (cache == null) {
            throw new RuntimeException("CacheHelper.init() not called");
        }
        return cache;
    }

    public static ICache getDiskCache() {
        return getDefault().getDiskCache();
    }

    public static ICache getMemoryCache() {
        return getDefault().getMemoryCache();
    }

    /**
     * init with default memory and disk configs if no cache exists yet for this process
     */
    public static void initCache(Context context) {
        ICache cache = caches.get(ProcessUtils2.getProcessSuffix());
        if (cache == null) {
            register(context, new CacheConfig(), new DiskConfig());
        }
    }

    public static void shutDown() {
        caches.clear();
    }

    public static void initCache(Context context, CacheConfig cacheConfig) {
        ICache cache = caches.get(ProcessUtils2.getProcessSuffix());
        // Unlike the one-argument variant, this always registers a new cache; only the old cache's
        // memory level is cleared first.
        if (cache != null) {
            ICache memoryCache = cache.getMemoryCache();
            if (memoryCache != null) {
                memoryCache.removeAll();
            }
        }
        register(context, cacheConfig, new DiskConfig());
    }
}
