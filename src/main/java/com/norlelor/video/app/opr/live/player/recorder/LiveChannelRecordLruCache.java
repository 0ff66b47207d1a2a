/*
 * Holds up to 18 channel records in memory, keyed by channel id and backed by Android's LruCache.
 * Each entry counts as 1, so inserting a 19th distinct id evicts the least recently used one.
 * Records with an empty id are rejected on both put and remove. getAllRecords returns a new list
 * in snapshot order, least recently used first, which callers use to find the newest record at the
 * end.
 */
package com.norlelor.video.app.opr.live.player.recorder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveChannelRecordLruCache {


    /**
     * Because sizeOf returns 1, the limit of 18 is an entry count rather than a memory size.
     */
    private LruCache<String, LiveChannelModel> cache = new LruCache<String, LiveChannelModel>(18) {

        @Override
        protected int sizeOf(String key, LiveChannelModel value) {
            return 1;
        }
    };

    /**
     * Both a null id and an empty id map to "", which putRecord and removeRecord treat as invalid.
     */
    private String getRecordKey(@NonNull LiveChannelModel record) {
        if (TextUtils.isEmpty(record.getId())) {
            return "";
        }
        return record.getId();
    }
    public void clear() {
        LiveLog.infoLog("live/record/LiveChannelRecordLruCache", "deleteAllRecords");
        cache.evictAll();
    }
    /**
     * LruCache.snapshot returns a copy ordered from least to most recently accessed.
     */
    protected synchronized Map<String, LiveChannelModel> snapshotRecords() {
        return cache.snapshot();
    }
    public List<LiveChannelModel> getAllRecords() {
        final Map<String, LiveChannelModel> map = snapshotRecords();
        if (map == null || map.isEmpty()) {
            return new ArrayList<>();
        }
        // A new ArrayList, so callers can change it without affecting the cache.
        return new ArrayList<>(map.values());
    }
    public void putRecord(@NonNull LiveChannelModel record) {
        final String programId = getRecordKey(record);

        if (TextUtils.isEmpty(programId)) {
            LiveLog.errorLog("live/record/LiveChannelRecordLruCache", "savePlaybackRecord: programId is empty");
            return;
        }

        // Putting an existing id replaces the stored record and makes it the most recent entry.
        cache.put(programId, record);
    }

    public void putAllRecords(@NonNull List<LiveChannelModel> recordList) {
        if (ListUtils.isEmpty(recordList)) {
            LiveLog.errorLog("live/record/LiveChannelRecordLruCache", "put: recordList is empty");
            return;
        }

        // Iteration order sets recency: the list's last element ends up most recent. If the list
        // holds more than 18 valid ids, its earliest entries are evicted.
        for (LiveChannelModel record : recordList) {
            putRecord(record);
        }
    }

    public LiveChannelModel removeRecord(LiveChannelModel data) {
        LiveLog.infoLog("live/record/LiveChannelRecordLruCache", "remove: data=", data);

        final String programId = getRecordKey(data);

        if (TextUtils.isEmpty(programId)) {
            LiveLog.errorLog("live/record/LiveChannelRecordLruCache", "remove: programId is empty");
            return null;
        }

        return cache.remove(programId);
    }

}
