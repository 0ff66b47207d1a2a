/*
 * Caches AI live news as an ordered map from category to program list and keeps it fresh.
 * fetchRemoteData loads every category from LiveAiNewsSource, retries failures, replaces the whole
 * cache and records the load time; initData subscribes to it on the IO scheduler and publishes
 * true or false on HomeObservableManager's publishSignal. A LiveCheckTimer built with a 30-minute
 * interval drives later refreshes, and restartRefreshTask resumes it with whatever remains of that
 * interval. A read-write lock guards the map: updateCategory, putCache and trimCache write, while
 * getters copy under the read lock.
 */
package com.norlelor.video.app.opr.live.data.adapter;

import android.os.SystemClock;

import com.norlelor.video.app.opr.live.check.LiveCheckTimer;
import com.norlelor.video.app.opr.live.check.TimerCallback;
import com.norlelor.video.app.opr.live.data.model.PlayAddressModel;
import com.norlelor.video.app.opr.live.data.model.UpdateAINewsModel;
import com.norlelor.video.app.opr.live.data.remote.source.LiveAiNewsSource;
import com.norlelor.video.app.opr.live.data.remote.source.LiveRemoteDataSource;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.utilsopr.rxjava.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AILiveNewsDataAdapter extends BaseDataAdapter<Map<LiveCategory, List<LiveAINewsProgramModel>>, Map<LiveCategory, List<LiveAINewsProgramModel>>> implements TimerCallback {

    /**
     * Readers share the lock and writers hold it alone; a ReentrantReadWriteLock reader cannot
     * upgrade to the write lock, so code holding the read lock must release it before any write.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * HEAD replaces a category's list and TAIL appends a page to it; updateCategory ignores TOTAL.
     */
    public enum RefreshType {
        HEAD,
        TAIL,
        TOTAL
    }

    private final LiveCheckTimer refreshScheduler;

    private LiveAiNewsSource newsApi;
    /**
     * Zero means no remote load has completed yet; it is set from SystemClock.elapsedRealtime, so
     * it counts from boot, not wall-clock time.
     */
    private long lastRefreshTime = 0L;
    private String logTag;

    public AILiveNewsDataAdapter() {
        logTag = "Live/Data/AILiveNewsDataAdapter@" + Integer.toHexString(hashCode());
        newsApi = LiveRemoteDataSource.getInstance();
        refreshScheduler = new LiveCheckTimer(getRefreshInterval(), this);
    }

    @Override
    protected void initCacheDuration() {

    }

    @Override
    protected void initCache() {
        data = new LinkedHashMap<>();
    }

    /**
     * Holds the write lock for the whole update; the early return inside try still unlocks in
     * finally.
     */
    public void updateCategory(LiveCategory category, List<LiveAINewsProgramModel> newItems, RefreshType refreshType) {
        try {
            lockWrite();
            switch (refreshType) {
                case TAIL:
                    // Add to tail
                    if (newItems == null) {
                        return;
                    }
                    // The category must already be in the cache; otherwise the page is dropped.
                    List<LiveAINewsProgramModel> mergedList = data.get(category);
                    if (mergedList == null) {
                        break;
                    }
                    // Appends into the list object already stored in the map, so any holder of
                    // that same list sees the new items. Example: 30 cached items plus a 30-item
                    // page give 60.
                    mergedList.addAll(newItems);
                    data.put(category, mergedList);
                    setDirty(false);
                    break;
                case HEAD:
                    // Replace the whole category
                    if (newItems == null) {
                        break;
                    }
                    // HEAD stores the caller's list itself, so later TAIL appends modify that
                    // caller's list too.
                    data.put(category, newItems);
                    setDirty(false);
                    break;
                default:
                    break;
            }
        } finally {
            unlockWrite();
        }
    }

    private void lockWrite() {
        lock.writeLock().lock();
    }

    private void unlockWrite() {
        lock.writeLock().unlock();
    }

    /**
     * Public so a caller can keep a consistent view across several reads; every lockRead must be
     * paired with unlockRead, ideally in finally.
     */
    public void lockRead() {
        lock.readLock().lock();
    }

    public void unlockRead() {
        lock.readLock().unlock();
    }

    /**
     * Returns a new list of keys, so callers can iterate it after the read lock is released.
     */
    public List<LiveCategory> getCategories() {
        try {
            lockRead();
            List<LiveCategory> categories = new ArrayList<>();
            if (!ListUtils.isEmpty(data)) {
                categories.addAll(data.keySet());
            }
            return categories;
        } finally {
            unlockRead();
        }
    }

    /**
     * Copies the category's programs; an unknown category or empty cache gives an empty list,
     * never null.
     */
    public List<LiveAINewsProgramModel> getPrograms(LiveCategory cid) {
        try {
            lockRead();
            List<LiveAINewsProgramModel> programs = new ArrayList<>();
            if (!ListUtils.isEmpty(data)
                    && data.containsKey(cid)) {
                programs.addAll(data.get(cid));
            }
            return programs;
        } finally {
            unlockRead();
        }
    }

    @Override
    public boolean isCacheEmpty() {
        return ListUtils.isEmpty(data);
    }

    @Override
    public Map<LiveCategory, List<LiveAINewsProgramModel>> getLocalData() {
        return null;
    }

    /**
     * Tests the map passed in, not the cache.
     */
    @Override
    boolean hasItems(Map<LiveCategory, List<LiveAINewsProgramModel>> items) {
        try {
            lockRead();
            return !ListUtils.isEmpty(items);
        } finally {
            unlockRead();
        }
    }

    @Override
    Map<LiveCategory, List<LiveAINewsProgramModel>> getFromCache(Map<LiveCategory, List<LiveAINewsProgramModel>> data, String... keys) {
        readGuarded(data, keys);
        return data;
    }

    Map<LiveCategory, List<LiveAINewsProgramModel>> readGuarded(Map<LiveCategory, List<LiveAINewsProgramModel>> data, String... keys) {
        try {
            lockRead();
        } finally {
            unlockRead();
        }
        return data;
    }

    /**
     * Replaces the whole cache with the entries of map under the write lock; a null map leaves the
     * cache as it was, and a cache never created is built by initCache first.
     */
    @Override
    public void putCache(Map<LiveCategory, List<LiveAINewsProgramModel>> map) {
        try {
            lockWrite();
            if (map == null) {
                return;
            }
            if (data == null) {
                initCache();
            } else {
                data.clear();
            }
            data.putAll(map);
            setDirty(false);
        } finally {
            unlockWrite();
        }
    }

    /**
     * Keeps at most the first 10 programs per category: a category with 25 gets items 0 to 9 in a
     * new list, while one with 10 or fewer keeps its original list object.
     */
    public void trimCache() {
        logCacheSize("before ");

        Map<LiveCategory, List<LiveAINewsProgramModel>> trimedMap = new LinkedHashMap<>();
        // Iterates data under the read lock, which is released before putCache takes the write lock.
        try {
            lockRead();
            Set<Map.Entry<LiveCategory,List<LiveAINewsProgramModel>>> entries =  data.entrySet();
            for (Map.Entry<LiveCategory,List<LiveAINewsProgramModel>> entry : entries) {
                LiveCategory category = entry.getKey();
                List<LiveAINewsProgramModel> value = entry.getValue();

                if (ListUtils.getCount(value) > 10) {
                    List<LiveAINewsProgramModel> trimedValue = new ArrayList<>();
                    for(int i = 0; i < 10; ++i) {
                        trimedValue.add(value.get(i));
                    }
                    trimedMap.put(category, trimedValue);
                } else {
                    trimedMap.put(category, value);
                }
            }
        } finally {
            unlockRead();
        }
        putCache(trimedMap);

        logCacheSize("after ");
    }

    /**
     * Logs one line per category, each size taken from a fresh copy.
     */
    private void logCacheSize(String tag) {
        List<LiveCategory> categories = getCategories();
        for (LiveCategory category : categories) {
            // Looks up each category through getPrograms, which takes the read lock.
            LogUtils.d(logTag, "cache size: ", tag, getPrograms(category).size());
        }
    }

    /**
     * These pass-throughs return the source's Observable unchanged and neither read nor write the
     * cache.
     */
    public Observable<UpdateAINewsModel> getUpdateNews(String resourceType, String trickNum, String scrollData, String modelList) {
        return newsApi.getNewsUpdate(resourceType, trickNum, scrollData, modelList);
    }

    public Observable<PlayAddressModel> fetchPlayAddress(String videoType, String videoId, String isVideo) {
        return newsApi.getPlayAddress(videoType, videoId, isVideo);
    }

    public Observable<List<LiveAINewsProgramModel>> fetchFirstPage(String category, String sids) {
        return newsApi.getAiNewsPrograms(category, sids, 1, 30);
    }

    public Observable<List<LiveAINewsProgramModel>> fetchPrograms(String category, String sids, String curPage, String vpaClubId) {
        return newsApi.getAiNewsProgramsByChannel(category, sids, curPage, vpaClubId,0,30);
    }

    /**
     * Init data from remote.
     */
    public void initData() {
        // Subscribing starts the load; subscribeOn and observeOn both use Schedulers.io(), so the
        // callbacks below run on an IO thread, not the UI thread.
        fetchRemoteData("init_ai_live_news_data")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Map<LiveCategory, List<LiveAINewsProgramModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtils.i(logTag, "initAILiveNewsData: onSubscribe");
                    }

                    @Override
                    public void onNext(Map<LiveCategory, List<LiveAINewsProgramModel>> categoryListMap) {
                        LogUtils.i(logTag, "initAILiveNewsData: onNext");
                        // By the time onNext runs, doOnNext in fetchRemoteData has already put the
                        // map into the cache, so listeners of the true signal can read it.
                        HomeObservableManager.getInstance().publishSignal.call(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(logTag, "initAILiveNewsData: onError", e);
                        // Reached once the retryWhen handler stops retrying; the cache keeps its
                        // previous content because putCache runs only on a successful emission.
                        HomeObservableManager.getInstance().publishSignal.call(false);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.i(logTag, "initAILiveNewsData: onComplete");
                    }
                });
    }

    @Override
    public void process() {
        // Triggers a full reload through initData, which also restarts the refresh timer.
        initData();
    }

    /**
     * Fetch data from remote and replace the cache with it.
     *
     * @return An observable of category to program list
     */
    @Override
    Observable<Map<LiveCategory, List<LiveAINewsProgramModel>>> fetchRemoteData(String key, String... paramStr) {
        // The timer restarts when this method is called, before anyone subscribes, so the next
        // refresh is counted from the request, not from its completion.
        refreshScheduler.restart();
        return newsApi.getAiNewsCategories(key, 10)
                .retryWhen(new RetryWithDelay(3, 1000, logTag))
                .doOnNext(categories -> {
                    LogUtils.i(logTag, "Get all AI live news from remote success!");
                    putCache(categories);
                })
                .doOnComplete(() -> recordInitTime());
    }

    /**
     * Record the remote data initialization time
     */
    private void recordInitTime() {
        LogUtils.d(logTag, "recordInitTime");
        // Set only from doOnComplete, so a failed load leaves the previous time in place.
        lastRefreshTime = SystemClock.elapsedRealtime();
    }

    /**
     * Restart the remote auto refresh task
     */
    public void restartRefreshTask() {
        LogUtils.d(logTag, "restartAiNewsDataTask");
        refreshScheduler.stop();
        // Waits the rest of the interval since the last load. Example: with an interval of
        // 1,800,000 ms, a load 600,000 ms ago gives 1,200,000 ms; a load 2,400,000 ms ago gives
        // -600,000, clamped to 0 so the refresh is due at once; no load yet, or a value above the
        // interval, uses the full 1,800,000.
        long delay = getRefreshInterval() - (SystemClock.elapsedRealtime() - lastRefreshTime);
        if (delay > getRefreshInterval() || lastRefreshTime == 0L) {
            delay = getRefreshInterval();
        } else if (delay < 0) {
            delay = 0L;
        }
        LogUtils.d(logTag, "delay=", delay);
        refreshScheduler.setDelay(delay);
        refreshScheduler.start();
    }

    /**
     * Get refresh scheduler loop interval
     *
     * @return milliseconds
     */
    private long getRefreshInterval() {
        // 30 * 60 * 1000 = 1,800,000 ms; the constructor and restartRefreshTask both use it.
        return 30 * 60 * 1000L; // 30min
    }

    /**
     * Stop refresh scheduler
     */
    public void stopRefreshTask() {
        LogUtils.d(logTag, "stopAiNewsDataTask");
        // Stops the timer only; the cache and lastRefreshTime stay, so restartRefreshTask can
        // resume from the remaining time.
        refreshScheduler.stop();
    }
}
