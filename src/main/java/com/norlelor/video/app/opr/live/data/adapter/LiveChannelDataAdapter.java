/*
 * Caches every category's channel list in one map keyed by category id and refreshes that map as a
 * whole from the remote channel groups. getChannelList passes the category id through getData, and
 * a cache hit returns that category's list from the map. A remote fetch loads all groups and
 * returns only the requested category's channels. On the io scheduler it then replaces the whole
 * map and saves it locally. Expiry uses the server channel interval, or one day by default. While
 * LiveRepository.shouldUseCache is true, fetchAllChannels yields an empty map and isDirty reports
 * false.
 */
package com.norlelor.video.app.opr.live.data.adapter;

import com.norlelor.video.app.opr.live.data.remote.source.LiveRemoteDataSource;
import android.support.annotation.NonNull;

import com.norlelor.video.app.opr.log.LiveConfig;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.repository.LiveRepository;
import com.norlelor.video.app.opr.live.data.source.local.LiveLocalDataSource;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiveChannelDataAdapter extends BaseDataAdapter<Map<String, List<LiveChannelModel>>, List<LiveChannelModel>> {
    private String logTag = ("Live/Data/LiveChannelDataAdapter@" + Integer.toHexString(hashCode()));

    public LiveChannelDataAdapter(@NonNull LiveLocalDataSource localSource, @NonNull LiveRemoteDataSource remoteSource) {
        super(localSource, remoteSource);
    }

    private long getCacheDuration() {
        int serverInterval = LiveConfig.getChannelInterval();
        // One day in milliseconds; a server value of 0 or less keeps this default.
        long interval = 86400000;
        if (serverInterval > 0) {
            // The server value is used as is, in the same unit as the elapsed time compared in
            // isCacheExpired.
            interval = (long) serverInterval;
        }
        return interval;
    }

    public void saveToLocal(Map<String, List<LiveChannelModel>> dataMap) {
        getLocalSource().saveChannels(dataMap);
        updateLastUpdateTime();
    }

    @Override
    protected void initCache() {
        this.data = new LinkedHashMap();
    }

    @Override
    Observable<List<LiveChannelModel>> fetchRemoteData(String requestTag, String... requestParams) {
        // The first param must be a category id; without it the stream fails instead of fetching.
        if (requestParams == null || requestParams.length == 0) {
            LiveLog.errorLog(this.logTag, "categoryId is null");
            return Observable.error(new Throwable("getChannelList: categoryId is null"));
        }
        final String categoryId = requestParams[0];
        // Fetches all groups even for one category, so a single request refreshes the whole cache.
        return fetchAllChannels(requestTag, "LiveChannelDataAdapter-->getRemoteData()").map(new Function<Map<String, List<LiveChannelModel>>, List<LiveChannelModel>>() {
            @Override
            public List<LiveChannelModel> apply(final Map<String, List<LiveChannelModel>> stringListMap) throws Exception {
                if (ListUtils.isEmpty(stringListMap)) {
                    LogUtils.e(LiveChannelDataAdapter.this.logTag, "getAllLiveChannelList: stringListMap is empty");
                    // An empty map, including the one returned in shouldUseCache mode, gives an
                    // empty list and schedules no cache write.
                    return Collections.emptyList();
                }
                List<LiveChannelModel> result = new ArrayList<>();
                // A category missing from the response yields an empty list, but the full map is
                // still cached and saved.
                if (stringListMap.containsKey(categoryId)) {
                    List<LiveChannelModel> channelModels = stringListMap.get(categoryId);
                    if (!ListUtils.isEmpty(channelModels)) {
                        result.addAll(channelModels);
                    }
                }
                // Runs on an io thread, so the result may be delivered before the memory cache and
                // the local copy change.
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(LiveChannelDataAdapter.this.logTag, "upate channels cache");
                        LiveChannelDataAdapter.this.putCache(stringListMap);
                        LiveChannelDataAdapter.this.saveToLocal(stringListMap);
                    }
                });
                return result;
            }
        });
    }

    @Override
    protected void initCacheDuration() {
        // Runs during the base constructor, so the server interval is read once per adapter.
        this.cacheDuration = getCacheDuration();
    }

    @Override
    public boolean isDirty() {
        if (LiveRepository.shouldUseCache()) {
            return false;
        }
        return super.isDirty();
    }

    @Override
    public boolean isCacheEmpty() {
        return ((Map) this.data).isEmpty();
    }

    public void clearCache() {
        if (this.data != null) {
            ((Map) this.data).clear();
        }
    }

    /**
     * source only labels the debug log line; the returned map holds every category.
     */
    public Observable<Map<String, List<LiveChannelModel>>> fetchAllChannels(@NonNull String tag, String source) {
        LogUtils.d(this.logTag, "getAllLiveChannelList: from=", source);
        if (LiveRepository.shouldUseCache()) {
            LogUtils.i(this.logTag, "getRemoteData: not logged in, waiting, flavor=", Project.getInstance().getBuild().getOprDvbType(), ", isHncDvbLive=", Boolean.valueOf(GroupAccountUtils.isHncDvbLive()));
            return ObservableHelper.createSuccess(Collections.emptyMap());
        }
        return getRemoteSource().getChannelGroups(tag);
    }

    public Observable<List<LiveChannelModel>> getChannelList(String categoryId, String requestTag) {
        return getData(requestTag, categoryId);
    }

    @Override
    List<LiveChannelModel> getFromCache(Map<String, List<LiveChannelModel>> dataCache, String... requestParams) {
        List<LiveChannelModel> liveChannelModelList = null;
        if (requestParams != null && requestParams.length != 0) {
            String categoryId = requestParams[0];
            if (!(dataCache == null || dataCache.isEmpty())) {
                liveChannelModelList = dataCache.get(categoryId);
            }
            // A missing category gives an empty list, which hasItems rejects, so getData then
            // fetches remotely.
            return liveChannelModelList == null ? Collections.emptyList() : liveChannelModelList;
        }
        LiveLog.errorLog(this.logTag, "getDataFromCache: categoryId is null");
        return Collections.emptyList();
    }

    @Override
    public Map<String, List<LiveChannelModel>> getLocalData() {
        return getLocalSource().getChannelMap();
    }

    @Override
    boolean hasItems(List<LiveChannelModel> itemsCached) {
        return !ListUtils.isEmpty(itemsCached);
    }

    @Override
    public void putCache(Map<String, List<LiveChannelModel>> dataMap) {
        if (dataMap != null) {
            // Replaces the whole map, so categories absent from the new map are dropped; a null
            // map is ignored and leaves the dirty flag as it was.
            if (this.data == null) {
                initCache();
            } else {
                ((Map) this.data).clear();
            }
            ((Map) this.data).putAll(dataMap);
            setDirty(false);
        }
    }
}
