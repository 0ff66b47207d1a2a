/*
 * Caches one channel's program lists per day, keyed by event date, in an access-ordered map of up
 * to seven dates, and fetches missing days remotely. getLiveProgramList passes the date and a save
 * flag through getData. The flag reaches CacheWritingMapper, whose CacheWriteTask stores a day
 * only for SAVE_CACHE with every program stable. Today and tomorrow get NOT_SAVE_CACHE, so unless
 * already cached they are refetched on each call. Nothing is read from local storage and nothing
 * expires: getLocalData returns null and cacheDuration stays 0.
 */
package com.norlelor.video.app.opr.live.data.adapter;

import com.norlelor.video.app.opr.live.data.remote.source.LiveRemoteDataSource;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.data.source.local.LiveLocalDataSource;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utilsopr.rxjava.ObservableHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiveProgramDataAdapter extends BaseDataAdapter<Map<String, List<LiveProgramModel>>, List<LiveProgramModel>> {
    /**
     * Assigned after the base constructor, so initCache and initCacheDuration cannot use it.
     */
    private String channelId;
    private String logTag;

    public LiveProgramDataAdapter(@NonNull LiveLocalDataSource localSource, @NonNull LiveRemoteDataSource remoteSource, String channelId) {
        super(localSource, remoteSource);
        this.channelId = channelId;
        this.logTag = "Live/Data/LiveProgramDataAdapter";
    }

    final boolean isSaveCache(String saveCache) {
        return TextUtils.equals("SAVE_CACHE", saveCache);
    }

    /**
     * A null or empty list counts as not stable, so nothing is cached for it.
     */
    final boolean isAllStable(List<LiveProgramModel> programModelList) {
        if (ListUtils.isEmpty((List) programModelList)) {
            LiveLog.debugLog(this.logTag, "isStableStatus: programModelList is empty");
            return false;
        }
        for (LiveProgramModel programModel : programModelList) {
            if (!programModel.isStableStatus()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected synchronized void putCache(Map<String, List<LiveProgramModel>> map) {
        if (map != null) {
            if (!map.isEmpty()) {
                if (this.data == null) {
                    initCache();
                }
                ((Map) this.data).putAll(map);
                setDirty(false);
            }
        }
    }

    @Override
    protected void initCache() {
        // Access-ordered map holding the programs of at most seven days.
        this.data = new LinkedHashMap<String, List<LiveProgramModel>>(7, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, List<LiveProgramModel>> eldest) {
                return size() > 7;
            }
        };
    }

    @Override
    Observable<List<LiveProgramModel>> fetchRemoteData(String requestTag, String... requestParams) {
        if (requestParams == null || requestParams.length == 0) {
            LiveLog.errorLog(this.logTag, "requestParams is null");
            return Observable.error(new Throwable("getRemoteData: requestParams is null"));
        }
        // Params are the date and then the save flag, as getLiveProgramList passes them.
        String eventDate = requestParams[0];
        String saveFlag = requestParams[1];
        // The mapper forwards every program unchanged and only queues the cache write.
        return getRemoteSource().getProgramsByDay(this.channelId, eventDate, requestTag).map(new CacheWritingMapper(this, saveFlag));
    }

    @Override
    protected void initCacheDuration() {
    }

    @Override
    public Map<String, List<LiveProgramModel>> getLocalData() {
        // With no local data, an empty cache goes straight to the remote fetch.
        return null;
    }

    @Override
    public boolean isCacheEmpty() {
        return ((Map) this.data).isEmpty();
    }

    @Override
    List<LiveProgramModel> getFromCache(Map<String, List<LiveProgramModel>> dataCache, String... requestParams) {
        List<LiveProgramModel> list = null;
        if (requestParams != null && requestParams.length != 0) {
            String eventDate = requestParams[0];
            if (!(dataCache == null || dataCache.isEmpty())) {
                // This get counts as an access, which moves the date to the youngest end of the
                // eviction order.
                list = dataCache.get(eventDate);
            }
            return list == null ? Collections.emptyList() : list;
        }
        LiveLog.errorLog(this.logTag, "mEventDate is null");
        return Collections.emptyList();
    }

    public Observable<List<LiveProgramModel>> getLiveProgramList(LivePlayDate livePlayDate, String requestTag) {
        String eventDate = livePlayDate.getEventDate();
        if (TextUtils.isEmpty(eventDate)) {
            return ObservableHelper.errorObservable(this.logTag, new Throwable("getLiveProgramList: eventDate is empty"));
        }
        // Programs of today and tomorrow may still change, so they are not cached.
        String cacheMode = "NOT_SAVE_CACHE";
        if (livePlayDate.isToday() || livePlayDate.isTomorrow()) {
            return getData(requestTag, eventDate, cacheMode);
        }
        return getData(requestTag, eventDate, "SAVE_CACHE");
    }

    public Observable<List<LiveProgramModel>> getPlaybackProgramList(LivePlayDate livePlayDate, String requestTag) {
        // Filtering happens after lookup, so the cache keeps whole days and only the returned list
        // is limited to playback-enabled programs.
        return getLiveProgramList(livePlayDate, requestTag).map(new Function<List<LiveProgramModel>, List<LiveProgramModel>>() {
            @Override
            public List<LiveProgramModel> apply(List<LiveProgramModel> list) throws Exception {
                List<LiveProgramModel> resList = new ArrayList<>();
                if (!ListUtils.isEmpty((List<?>) list)) {
                    for (LiveProgramModel liveProgramModel : list) {
                        if (liveProgramModel.isEnablePlaybackProgram()) {
                            resList.add(liveProgramModel);
                        }
                    }
                }
                return resList;
            }
        });
    }

    @Override
    boolean hasItems(List<LiveProgramModel> list) {
        return !ListUtils.isEmpty((List<?>) list);
    }
}
