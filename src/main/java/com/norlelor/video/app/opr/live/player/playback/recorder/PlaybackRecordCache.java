package com.norlelor.video.app.opr.live.player.playback.recorder;

import android.support.annotation.NonNull;

import com.norlelor.video.app.opr.live.data.model.PlaybackData;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The playback records: kept in memory (the 50 newest by programme) and written through to the
 * disk cache as one list, which is read back into memory when the cache is first used.
 */
public class PlaybackRecordCache {
    private static final String KEY_RECORDS = "playback_records";
    private static PlaybackRecordCache instance;
    private final PlaybackRecordMemoryCache memoryCache = new PlaybackRecordMemoryCache();
    private final DiskPlaybackRecordCache diskCache;

    @SuppressWarnings("unchecked")
    private PlaybackRecordCache() {
        diskCache = new DiskPlaybackRecordCache(new File(ResourceUtil.getContext().getCacheDir(), "playback_record"));
        Object stored = diskCache.get(KEY_RECORDS);
        if (stored instanceof List) {
            memoryCache.saveRecords((List<PlaybackRecord>) stored);
        }
    }

    public static synchronized PlaybackRecordCache getInstance() {
        if (instance == null) {
            instance = new PlaybackRecordCache();
        }
        return instance;
    }

    public synchronized void saveRecord(@NonNull PlaybackRecord record) {
        memoryCache.saveRecord(record);
        writeThrough();
    }

    public synchronized void removeRecord(PlaybackData data) {
        memoryCache.remove(data);
        writeThrough();
    }

    public synchronized void clearCache() {
        memoryCache.clear();
        diskCache.remove(KEY_RECORDS);
    }

    public List<PlaybackRecord> getAllRecords() {
        return memoryCache.getAllRecords();
    }

    private void writeThrough() {
        diskCache.put(KEY_RECORDS, new ArrayList<>(memoryCache.getAllRecords()));
    }
}
