/*
 * Serves the live category list through BaseDataAdapter, using one list as the memory cache with a
 * one-day expiry. A remote fetch passes the categories on unchanged. On the io scheduler it then
 * refills the memory list and saves it locally, which lowers the dirty flag and restarts the
 * expiry clock. While LiveRepository.shouldUseCache is true, isDirty reports false and the remote
 * path yields an empty list, so only memory or local data can supply categories.
 */
package com.norlelor.video.app.opr.live.data.adapter;

import com.norlelor.video.app.opr.live.data.remote.source.LiveRemoteDataSource;
import android.support.annotation.NonNull;

import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.repository.LiveRepository;
import com.norlelor.video.app.opr.live.data.source.local.LiveLocalDataSource;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends the raw base type, so the abstract methods take and return Object and forward to the
 * typed List overloads.
 */
public class LiveCategoryDataAdapter extends BaseDataAdapter {
    private String logTag = ("Live/Data/LiveCategoryDataAdapter@" + Integer.toHexString(hashCode()));

    public LiveCategoryDataAdapter(@NonNull LiveLocalDataSource localSource, @NonNull LiveRemoteDataSource remoteSource) {
        super(localSource, remoteSource);
    }

    @Override
    protected void initCache() {
        this.data = new ArrayList();
    }

    List<LiveCategory> processCategories(List<LiveCategory> list, String... requestParams) {
        return list;
    }

    @Override
    Object getFromCache(Object cachedData, String... requestParams) {
        // Returns the cached list object itself; putCache refills that same object, so a caller
        // holding it sees later replacements.
        List list = (List) cachedData;
        processCategories(list, requestParams);
        return list;
    }

    @Override
    Observable<List<LiveCategory>> fetchRemoteData(String requestTag, String... requestParams) {
        if (LiveRepository.shouldUseCache()) {
            LogUtils.i(this.logTag, "getRemoteData: force use local data, flavor=", Project.getInstance().getBuild().getOprDvbType(), ", isHncDvbLive=", Boolean.valueOf(GroupAccountUtils.isHncDvbLive()));
            // An empty list fails hasItems, so in this mode getData yields an empty list whenever
            // memory and local data cannot answer.
            return ObservableHelper.createSuccess(Collections.emptyList());
        }
        return getRemoteSource().getCategories(requestTag).doOnNext(new Consumer<List<LiveCategory>>() {
            @Override
            public void accept(final List<LiveCategory> categoryList) throws Exception {
                LogUtils.i(LiveCategoryDataAdapter.this.logTag, "getRemoteData-->doOnNext-->accept: thread name= ", Thread.currentThread().getName());
                // The cache update runs on an io thread, so the subscriber can receive the list
                // before memory and local storage change.
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(LiveCategoryDataAdapter.this.logTag, "getRemoteData-->doOnNext-->accept-->Schedulers.io().createWorker().schedule", ": thread name= ", Thread.currentThread().getName());
                        // An empty remote result leaves memory, local storage, the dirty flag and
                        // the timestamp unchanged.
                        if (ListUtils.isEmpty(categoryList)) {
                            LogUtils.e(LiveCategoryDataAdapter.this.logTag, "getRemoteData: categoryList is empty!");
                            return;
                        }
                        LiveCategoryDataAdapter.this.putCache(categoryList);
                        LiveCategoryDataAdapter.this.saveToLocal(categoryList);
                    }
                });
            }
        });
    }

    @Override
    protected void initCacheDuration() {
        // One day in milliseconds.
        this.cacheDuration = 86400000L;
    }

    @Override
    boolean hasItems(Object items) {
        return hasItems((List) items);
    }

    boolean hasItems(List<LiveCategory> list) {
        return !ListUtils.isEmpty(list);
    }

    @Override
    public boolean isDirty() {
        // Hides expiry, so getData never takes the dirty branch to the remote source in this mode.
        if (LiveRepository.shouldUseCache()) {
            return false;
        }
        return super.isDirty();
    }

    @Override
    public boolean isCacheEmpty() {
        return ((List) this.data).isEmpty();
    }

    @Override
    public void putCache(Object categories) {
        putCache((List) categories);
    }

    /**
     * Refills the existing list rather than swapping it, and lowers the dirty flag; a null
     * argument is ignored and leaves the flag as it was.
     */
    public void putCache(List<LiveCategory> categoryList) {
        if (categoryList != null) {
            if (this.data == null) {
                initCache();
            }
            ((List) this.data).clear();
            ((List) this.data).addAll(categoryList);
            setDirty(false);
        }
    }

    /**
     * Empties the list but keeps the dirty flag and the timestamp, so the next getData reloads
     * from local data unless the cache has expired.
     */
    public void clearCache() {
        if (this.data != null) {
            ((List) this.data).clear();
        }
    }

    public Observable<List<LiveCategory>> getCategoryList(String requestTag) {
        return getData(requestTag, new String[0]);
    }

    @Override
    public List<LiveCategory> getLocalData() {
        return getLocalSource().getCategories();
    }

    public void saveToLocal(List<LiveCategory> categoryList) {
        getLocalSource().saveCategories(categoryList);
        // The timestamp changes only after a local save, so memory-only puts, such as getData's
        // local path, do not reset expiry.
        updateLastUpdateTime();
    }
}
