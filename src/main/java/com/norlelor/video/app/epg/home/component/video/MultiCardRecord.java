/*
 * Process-wide store, created lazily through the holder class, that keeps a VideoInfo per card key
 * under a data key and a separate int position per card key. Entries persist until clear() empties
 * both maps together.
 */
package com.norlelor.video.app.epg.home.component.video;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MultiCardRecord {
    private Map<String, Map<String, VideoInfo>> records;
    private Map<String, Integer> positions;

    private MultiCardRecord() { records = new HashMap<>(); positions = new HashMap<>(); }

    private static class SingletonHolder {
        private static MultiCardRecord instance = new MultiCardRecord();
    }

    public static MultiCardRecord getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Creates the inner map on first use of a data key; a repeated card key overwrites its earlier
     * VideoInfo.
     */
    public void putRecord(String dataKey, String cardKey, VideoInfo videoInfo) {
        Map<String, VideoInfo> curRecord;
        if (records.containsKey(dataKey))
            curRecord = records.get(dataKey);
        else
            curRecord = new HashMap<>();
        curRecord.put(cardKey, videoInfo);
        records.put(dataKey, curRecord);
    }

    public void clear() {
        Log.d("MultiCardRecord", "clear history.");
        records.clear();
        positions.clear();
    }

    /**
     * Returns null both for unknown keys and for a stored null VideoInfo.
     */
    public VideoInfo getRecord(String dataKey, String cardKey) {
        if (records.containsKey(dataKey)) {
            if (records.get(dataKey).containsKey(cardKey))
                return records.get(dataKey).get(cardKey);
        }
        return null;
    }
    /**
     * Returns -1 when no position was stored for the card key.
     */
    public int getPosition(String cardKey) {
        if (positions.containsKey(cardKey))
            return positions.get(cardKey).intValue();
        return -1;
    }
    public void setPosition(String cardKey, int position) {
        positions.put(cardKey, position);
    }
}
