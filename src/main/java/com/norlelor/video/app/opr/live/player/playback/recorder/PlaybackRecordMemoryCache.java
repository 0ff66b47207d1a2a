/*
 * Keeps up to 50 playback records in an Android LruCache keyed by each record's programId. Adding
 * a 51st distinct key evicts the least recently used record. Records whose data or programId is
 * null or empty are rejected with a log. A record with an existing programId replaces the stored
 * one. getAllRecords returns a fresh list copied from a snapshot of the cache.
 */
package com.norlelor.video.app.opr.live.player.playback.recorder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;

import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlaybackRecordMemoryCache {

    private static final String TAG = "Live/PlayBackRecordMemoryLruCache";

    /**
     * Because sizeOf returns 1, the limit of 50 counts entries rather than bytes.
     */
    private LruCache<String, PlaybackRecord> lruCache = new LruCache<String, PlaybackRecord>(50) {
        @Override
        protected int sizeOf(String key, PlaybackRecord value) {
            return 1;
        }
    };

    /**
     * An empty string marks a missing programId, so callers can reject it with TextUtils.isEmpty.
     */
    private String getKey(@NonNull PlaybackData data) {
        if (TextUtils.isEmpty(data.getProgramId())) {
            return "";
        }
        return data.getProgramId();
    }

    private String getKey(@NonNull PlaybackRecord record) {
        if (record.getPlaybackData() == null || TextUtils
                .isEmpty(record.getPlaybackData().getProgramId())) {
            return "";
        }
        return record.getPlaybackData().getProgramId();
    }

    public void clear() {
        LiveLog.infoLog(TAG, "deleteAllRecords");
        lruCache.evictAll();
    }

    protected synchronized Map<String, PlaybackRecord> snapshot() {
        return lruCache.snapshot();
    }

    /**
     * Android's snapshot copies the entries, ordered from least to most recently accessed, so the
     * returned list can be changed without touching the cache.
     */
    public List<PlaybackRecord> getAllRecords() {
        Map<String, PlaybackRecord> recordMap = snapshot();
        if (recordMap == null || recordMap.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(recordMap.values());
    }

    public void saveRecord(@NonNull PlaybackRecord record) {
        String key = getKey(record);
        if (TextUtils.isEmpty(key)) {
            LiveLog.errorLog(TAG, "savePlaybackRecord: programId is empty");
            return;
        }
        lruCache.put(key, record);
    }

    public void saveRecords(@NonNull List<PlaybackRecord> recordList) {
        if (ListUtils.isEmpty(recordList)) {
            LiveLog.errorLog(TAG, "put: recordList is empty");
            return;
        }
        for (PlaybackRecord record : recordList) {
            saveRecord(record);
        }
    }

    /**
     * Returns the removed record, or null when the programId is empty or no record has that key.
     */
    public PlaybackRecord remove(PlaybackData data) {
        LiveLog.infoLog(TAG, "remove: data=", data);
        String key = getKey(data);
        if (TextUtils.isEmpty(key)) {
            LiveLog.errorLog(TAG, "remove: programId is empty");
            return null;
        }
        return lruCache.remove(key);
    }
}
