/*
 * Holds values in an android LruCache bounded by entry count, each wrapped with an ExpiryChecker
 * built from SystemClock.elapsedRealtime at put time. Expiry is enforced two ways: get drops an
 * entry it finds expired, and a positive expiry also schedules a RemoveKeyTask through JM after
 * that delay. Android LruCache synchronizes its own operations.
 */
package com.norlelor.video.lib.framework.core.cache2.ext;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.cache2.ext.expiry.ExpiryChecker;
import com.norlelor.video.lib.framework.core.cache2.ext.expiry.RemoveKeyTask;
import com.norlelor.video.lib.framework.core.cache2.ext.ifs.ICache;
import com.norlelor.video.lib.framework.core.cache2.utils.CacheLog;
import com.norlelor.video.lib.framework.cache.config.CacheConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.Map;

class LruMemoryCache extends com.norlelor.video.lib.framework.core.cache2.ext.base.BaseCache {

    private volatile LruCache<String, Value> lru;

    private LruMemoryCache(int maxCount) {
        // maxCount acts as an entry limit because LruCache's default sizeOf counts each entry as
        // 1; create passes CacheConfig.sizeLimit.
        lru = new LruCache<>(maxCount);
    }

    static ICache create(CacheConfig cacheConfig) {
        return new LruMemoryCache(cacheConfig.sizeLimit);
    }

    @Override
    public <T> T get(String key, Class<T> clazz) {
        if (!TextUtils.isEmpty(key) && (clazz != null)) {
            CacheLog.debug("MemoryCache", "get from memory with key: " + key);
            Value value = lru.get(key);
            if (value == null) {
                CacheLog.debug("MemoryCache", "you don't save an object in memory cache with key: " + key);
                return null;
            }
            // Expired entries are removed lazily here, so stale data is not returned even if the
            // scheduled RemoveKeyTask has not run yet.
            if (value.expiry != null && value.expiry.isExpired()) {
                CacheLog.debug("MemoryCache", "the object you saved with key: " + key + " was expired");
                lru.remove(key);
                return null;
            }
            // A stored value of another type is logged and reported as a miss.
            try {
                T cast = clazz.cast(value.data);
                CacheLog.debug("MemoryCache", "get from memory with key: " + key + " result is ok?" + (cast != null));
                return cast;
            } catch (Exception e) {
                CacheLog.error("MemoryCache", "get from memory exception happens: " + e.getMessage());
            }
        }
        return null;
    }

    @Override
    public final <T> Observable<T> getObservable(final String key, final Class<T> clazz) {
        return Observable
            .create(new ObservableOnSubscribe<T>() {
                @Override
                public void subscribe(ObservableEmitter<T> emitter) {
                    // No subscribeOn is applied, so this lookup runs on the subscribing thread; a
                    // miss completes with no value.
                    T result = get(key, clazz);
                    if (result != null) {
                        emitter.onNext(result);
                    }
                    emitter.onComplete();
                }
            });
    }

    @Override
    public boolean isCached(String key) {
        // Expired entries not yet removed are dropped and not counted; refreshes the LRU position.
        return (get(key, Object.class) != null);
    }

    @Override
    public <T> void put(String key, T value) {
        put(key, value, -1);
    }

    @Override
    public <T> void putAll(Map<String, T> map) {
        if (map != null && map.size() > 0) {
            // Holds the caller's map lock while copying; each entry goes through put with no
            // expiry.
            synchronized (map) {
                for (Map.Entry<String, T> entry : map.entrySet()) {
                    put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    public boolean remove(String key) {
        // Always reports true, whether or not the key was present.
        lru.remove(key);
        CacheLog.debug("MemoryCache", "remove from memory with key: " + key + " success");
        return true;
    }

    @Override
    public void removeAll() {
        lru.evictAll();
    }

    @Override
    public long size() {
        // With the default sizeOf this is the number of entries, not bytes.
        return lru.size();
    }

    @Override
    public <T> void updateAll(final Map<String, T> map) {
        removeAll();
        putAll(map);
    }

    @Override
    public <T> void put(final String key, T value, long expiry) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        // any non-positive expiry other than -1 means "never expires"
        if (expiry < -1 || expiry == 0) {
            expiry = -1;
        }
        // For example, an expiry of -5 or 0 is stored as -1, while 3000 is stored unchanged and
        // also posts a delayed removal with 3000 as the delay.
        lru.put(key, new Value(value, new ExpiryChecker(SystemClock.elapsedRealtime(), expiry)));
        CacheLog.debug("MemoryCache", "put into memory with key: " + key + " finished");
        if (expiry > 0) {
            JM.postAsyncDelay(new RemoveKeyTask(this, key), expiry);
        }
    }

    @Override
    public void remove(List<String> list) {
        if (list != null && list.size() > 0) {
            // Same per-key removal as remove(String), done while holding the list's lock.
            synchronized (list) {
                for (String key : list) {
                    remove(key);
                }
            }
        }
    }

    @Override
    public ICache getMemoryCache() {
        return this;
    }

    /**
     * Pairs the stored object with its expiry state; get also tolerates a null expiry.
     */
    private static class Value {
        Object data;
        ExpiryChecker expiry;

        Value(Object data, ExpiryChecker expiry) {
            this.data = data;
            this.expiry = expiry;
        }
    }
}
