/*
 * Serves data through three levels: an in-memory cache held in data, then local storage, then a
 * remote fetch. Subclasses supply the cache shape and the access to each level. getData checks
 * expiry first and goes straight to fetchRemoteData whenever isDirty reports true; otherwise it
 * answers from the cache, filling an empty cache from local data first. Subclasses lower the dirty
 * flag inside putCache and stamp lastUpdateTime through updateLastUpdateTime. Both constructors
 * call initCache and initCacheDuration, which therefore run before any subclass field initializer.
 */
package com.norlelor.video.app.opr.live.data.adapter;

import com.norlelor.video.app.opr.live.data.remote.source.LiveRemoteDataSource;
import android.support.annotation.NonNull;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.data.source.local.LiveLocalDataSource;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;

import io.reactivex.Observable;

public abstract class BaseDataAdapter<T, E> {
    protected T data;
    private String tag = "Live/Data/BaseDataAdapter";
    /**
     * Lifetime of the cache in milliseconds; 0, the default, turns expiry off.
     */
    long cacheDuration = 0L;
    /**
     * Set only by updateLastUpdateTime; while it is still 0, any positive cacheDuration smaller
     * than the current time already counts as expired.
     */
    long lastUpdateTime = 0L;
    private boolean cacheDirty = false;
    private LiveLocalDataSource localSource;
    private LiveRemoteDataSource remoteSource;

    /**
     * Selects the part of the cache that matches params; getCachedOrRemote tests the result with
     * hasItems.
     */
    abstract E getFromCache(T data, String... params);

    public abstract T getLocalData();

    abstract boolean hasItems(E data);

    abstract void putCache(T data);

    protected abstract void initCache();

    protected abstract void initCacheDuration();

    public abstract boolean isCacheEmpty();

    abstract Observable<E> fetchRemoteData(String requestTag, String... params);

    BaseDataAdapter(@NonNull LiveLocalDataSource localSource, @NonNull LiveRemoteDataSource remoteSource) {
        LiveUtils.requireNonNull(localSource);
        this.localSource = localSource;
        LiveUtils.requireNonNull(remoteSource);
        this.remoteSource = remoteSource;
        initCache();
        initCacheDuration();
    }

    // Memory cache first, then local data, then the remote source.
    public Observable<E> getData(String requestTag, String... params) {
        // Expiry only raises the dirty flag; it is lowered again when a subclass putCache calls
        // setDirty(false).
        if (isCacheExpired()) {
            setDirty(true);
        }
        if (isDirty()) {
            LiveLog.infoLog(this.tag, "cache is dirty,try to get remote data");
            return fetchRemoteData(requestTag, params);
        } else if (!isCacheEmpty()) {
            return getCachedOrRemote(requestTag, params);
        } else {
            LiveLog.infoLog(this.tag, "cache is empty,try to get local data");
            T localData = getLocalData();
            if (localData != null) {
                // Local data is copied into the memory cache first so that getCachedOrRemote can
                // read it from data.
                putCache(localData);
                return getCachedOrRemote(requestTag, params);
            }
            LiveLog.infoLog(this.tag, "cache and local data is empty,try to get remote data");
            return fetchRemoteData(requestTag, params);
        }
    }

    private boolean isCacheExpired() {
        // Example: with a duration of 1000 and a last update at 5000, a current time of 6001 gives
        // 1001 > 1000, so the cache is expired; at 6000 it is not.
        return this.cacheDuration > 0 && LiveUtils.getCurrentTimeMillis() - this.lastUpdateTime > this.cacheDuration;
    }

    /**
     * Unlike getData, this ignores expiry and the dirty flag and never uses the remote source; it
     * returns null when both the cache and local data are empty.
     */
    public T getDataSync() {
        T localData;
        if (!isCacheEmpty()) {
            return this.data;
        }
        localData = getLocalData();
        if (localData != null) {
            putCache(localData);
            return localData;
        }
        LiveLog.infoLog(this.tag, "getDataSync return null!");
        return null;
    }

    LiveRemoteDataSource getRemoteSource() {
        return this.remoteSource;
    }

    LiveLocalDataSource getLocalSource() {
        return this.localSource;
    }

    protected boolean isDirty() {
        return this.cacheDirty;
    }

    /**
     * An empty selection from a non-empty cache, such as a key with no entries, still triggers a
     * remote fetch.
     */
    protected Observable<E> getCachedOrRemote(String requestTag, String... params) {
        E itemsCached = getFromCache(this.data, params);
        if (hasItems(itemsCached)) {
            return ObservableHelper.createSuccess(itemsCached);
        }
        return fetchRemoteData(requestTag, params);
    }

    void updateLastUpdateTime() {
        // With no expiry configured, the timestamp stays at 0, which isCacheExpired does not look
        // at in that case.
        if (this.cacheDuration > 0) {
            this.lastUpdateTime = LiveUtils.getCurrentTimeMillis();
        }
    }

    public void setDirty(boolean cacheDirty) {
        this.cacheDirty = cacheDirty;
    }

    /**
     * Leaves localSource and remoteSource null, so getLocalSource and getRemoteSource return null
     * for such an instance.
     */
    BaseDataAdapter() {
        initCache();
        initCacheDuration();
    }
}
