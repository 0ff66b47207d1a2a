/*
 * Keeps an in-memory list of watched items and the latest playback position for each. New data
 * merges into a matching entry or is appended. Lookups return detached AIWatchVideoRecord copies,
 * not the stored entries. Every method that touches the list locks on the class object, so all
 * instances share one lock. Nothing here persists the list.
 */
package com.norlelor.video.share.player.module.aiwatch;

import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 保存AI播放视频的播放记录信息
 */
public class AIWatchPlayRecord {
    /**
     * Volatile so that a thread skipping the lock in getInstance still sees a fully built object.
     */
    private static volatile AIWatchPlayRecord instance;
    /**
     * Insertion-ordered, so lookups return the earliest matching entry.
     */
    private ArrayList<AIWatchPlayData> records;

    public AIWatchPlayRecord() {
        this.records = new ArrayList();
    }

    /**
     * The null check is repeated inside the lock, so two threads arriving together share one
     * instance.
     */
    public static AIWatchPlayRecord getInstance() {
        if (instance == null) {
            synchronized (AIWatchPlayRecord.class) {
                if (instance == null) {
                    instance = new AIWatchPlayRecord();
                }
            }
        }
        return instance;
    }

    /**
     * An entry matches when both it and the new record are feature films with the same albumId, or
     * when their tvIds are equal. The first match is updated and the method returns. With no
     * match, the record itself is appended. Example: a stored film with album 7 and tvId 100; a
     * new film record with album 7, tvId 101 and time 30 turns the stored entry into tvId 101,
     * time 30, and the list size stays the same.
     */
    public void addVideoRecord(AIWatchPlayData record) {
        synchronized (AIWatchPlayRecord.class) {
            Iterator iterator = this.records.iterator();
            while (iterator.hasNext()) {
                AIWatchPlayData data = (AIWatchPlayData) iterator.next();
                //电影情况：相同contentype并且AlbumId相同的history才保留最新
                if (((data.getContentType() == ContentType.FEATURE_FILM)
                        && (record.getContentType() == ContentType.FEATURE_FILM) &&
                        (data.getAlbumId() == record.getAlbumId()))
                //视频情况：TVID相同的history保留最新
                        || (data.getTvId() == record.getTvId())) {
                    //替换播放记录
                    LogUtils.d("Player/AIWatchPlayRecord", new Object[]{"addVideoRecord update:old albumId=",
                            data.getAlbumId(), ",contentype=", data.getContentType().toString(),
                            ",tvId=", data.getTvId(), ",playtime=", data.getPlayTime(), "|new:", data});
                    // Only tvId and playTime move across; the stored entry keeps its own
                    // contentType and albumId.
                    data.setTvId(record.getTvId());
                    data.setPlayTime(record.getPlayTime());
                    return;
                }
            }
            LogUtils.d("Player/AIWatchPlayRecord", new Object[]{"addVideoRecord add ", record});
            // The caller's object goes into the list itself, so later changes to it also change
            // the stored entry.
            this.records.add(record);
        }
    }

    public void clear() {
        synchronized (AIWatchPlayRecord.class) {
            this.records.clear();
        }
    }

    /**
     * Returns a new object carrying only tvId and playTime from the first entry with this albumId.
     * Returns null when no entry matches, including when the list is empty.
     */
    public AIWatchVideoRecord getRecordByAlbumId(long albumId) {
        LogUtils.d("Player/AIWatchPlayRecord", new Object[]{"getPlayRecordByAlbumId albumId:",
                albumId});
        synchronized (AIWatchPlayRecord.class) {
            Iterator iterator = this.records.iterator();
            while (iterator.hasNext()) {
                AIWatchPlayData data = (AIWatchPlayData) iterator.next();
                if (data.getAlbumId() == albumId) {
                    AIWatchVideoRecord videoRecord = new AIWatchVideoRecord();
                    videoRecord.setTvId(data.getTvId());
                    videoRecord.setPlayTime(data.getPlayTime());
                    LogUtils.d("Player/AIWatchPlayRecord", new Object[]{"getPlayRecordByAlbumId PlayTime:",
                            data.getPlayTime()});
                    return videoRecord;
                }
            }
            return null;
        }
    }

    /**
     * Same copy-on-read lookup as getRecordByAlbumId, but matching on tvId. The log label reuses
     * the album-lookup text.
     */
    public AIWatchVideoRecord getRecordByTvId(long tvId) {
        LogUtils.d("Player/AIWatchPlayRecord", new Object[]{"getPlayRecordByTvId tvId:", tvId});
        synchronized (AIWatchPlayRecord.class) {
            for (int i = 0; i < this.records.size(); i++) {
                AIWatchPlayData data = this.records.get(i);
                if (data.getTvId() == tvId) {
                    AIWatchVideoRecord videoRecord = new AIWatchVideoRecord();
                    videoRecord.setTvId(data.getTvId());
                    videoRecord.setPlayTime(data.getPlayTime());
                    LogUtils.d("Player/AIWatchPlayRecord", new Object[]{"getPlayRecordByAlbumId PlayTime:",
                            data.getPlayTime()});
                    return videoRecord;
                }
            }
        }
        return null;
    }

    /**
     * A null string gives null without touching the list. Otherwise the string is converted with
     * StringUtils.parseLong and looked up as a tvId.
     */
    public AIWatchVideoRecord getRecordByTvIdString(String tvId) {
        if (tvId != null) {
            return getRecordByTvId(StringUtils.parseLong(tvId));
        }
        return null;
    }

    /**
     * 将最新的播放时刻保存到相应的播放记录中去
     */
    public boolean updatePlayTime(String tvId, long playTime) {
        if (tvId != null) {
            AIWatchVideoRecord record;
            // Java monitors are reentrant, so calling getRecordByTvId while holding the same class
            // lock does not block.
            synchronized (AIWatchPlayRecord.class) {
                record = getRecordByTvId(StringUtils.parseLong(tvId));
                if (record != null) {
                    record.setPlayTime(playTime);
                    // getRecordByTvId returns a copy, so the stored entry is updated as well
                    for (AIWatchPlayData data : this.records) {
                        if (data.getTvId() == record.getTvId()) {
                            data.setPlayTime(playTime);
                            break;
                        }
                    }
                    // True only when a stored entry with this tvId existed; false for a null tvId
                    // or no match.
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
