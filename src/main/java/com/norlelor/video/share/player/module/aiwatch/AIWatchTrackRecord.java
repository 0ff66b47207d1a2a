/*
 * Keeps up to 25 history entries in order and returns them as JSON. It can also save that JSON to,
 * and load it from, a local setting. New entries arrive through build, which either merges into
 * the last entry or appends, then trims and returns JSON without album fields. Only saveTracks
 * writes to storage, and that JSON includes albumId and content_type, which parseTrackList then
 * reads back when loadTracks runs. Changes to the list are guarded by the class-object lock.
 */
package com.norlelor.video.share.player.module.aiwatch;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ai.TitleBuilder;

import java.util.Iterator;
import java.util.Vector;

import com.norlelor.video.lib.framework.core.utils.ListUtils;

/**
 * 保存AI播放历史记录，最多保留25个播放历史记录，可保存到本地setting中去
 */
public class AIWatchTrackRecord implements TitleBuilder {
    //setting文件键值
    private static final String KEY_SETTINGS = "user_ai_watch_trackv2";
    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile AIWatchTrackRecord instance;
    //保留25个播放历史记录
    private final static int MAX_TRACK_RECORDS = 25;

    /**
     * 保存播放历史记录
     * 如果历史里有记录，并且此次记录的action为64，就更新最后一条记录的tvId、播放时刻、次数、action和时间戳
     * 否则，添加一条新的播放历史记录
     */
    private String addTrackRecord(Context context, AIWatchTrackData aiWatchTrackData, int from) {
        AIWatchTrackData lastTrack;
        // The class lock is held over update, trim and serialization, so the JSON returned matches
        // the list as it was just left. The from argument is only logged.
        synchronized (AIWatchTrackRecord.class) {
            int size = this.tracks.size();
            LogUtils.d("Player/AIWatchTrackRecord", new Object[]{"addTrackRecordAndCleanExceed aiWatchTrackData: ", aiWatchTrackData, ",size=", size, ",from=", from});
            // With an empty list, even an action-64 record is appended as a new entry with
            // playCount 0.
            if (size > 0) {
                lastTrack = this.tracks.get(size - 1);
                //如果历史里有记录，并且此次记录的action为64，就更新最后一条记录
                if (aiWatchTrackData.getAction() == 64) {
                    // Merging leaves the last entry's albumId and contentType unchanged and
                    // increments playCount. For example, a count of 2 becomes 3 while tvId, time,
                    // action and timestamp take the new values.
                    lastTrack.setTvId(aiWatchTrackData.getTvId());
                    lastTrack.setPlayTime(aiWatchTrackData.getPlayTime());
                    lastTrack.setPlayCount(1 + lastTrack.getPlayCount());
                    lastTrack.setAction(aiWatchTrackData.getAction());
                    lastTrack.setServerTime(aiWatchTrackData.getServerTime());
                    LogUtils.d("Player/AIWatchTrackRecord", new Object[]{"addTrackRecordAndCleanExceed record: ", lastTrack});
                } else {
                    this.tracks.add(aiWatchTrackData);
                }
            } else {
                this.tracks.add(aiWatchTrackData);
            }
            // Trim runs before serialization, so the returned JSON never lists more than 25
            // entries.
            trimToMax();
            // Passing false builds JSON without album and content_type fields and skips writing to
            // settings.
            return saveUserTrack(context, false);
        }
    }

    /**
     * Turns the numeric content_type stored in JSON back into a ContentType. 25 and any unknown
     * code both give OTHER.
     */
    private ContentType toContentType(int type) {
        switch (type) {
            case 1:
                return ContentType.FEATURE_FILM;
            case 2:
                return ContentType.SPECIAL;
            case 4:
                return ContentType.TRAILER;
            case 5:
                return ContentType.TITBIT;
            case 3:
                return ContentType.PREVUE;
            case 6:
                return ContentType.PROPAGANDA;
            case 7:
                return ContentType.CLIP;
            case 25:
                return ContentType.OTHER;
        }
        return ContentType.OTHER;
    }


    /**
     * 保留25个播放历史记录
     */
    private void trimToMax() {
        // Drops entries from the front, the oldest first. For example, 26 entries lose index 0 and
        // keep the newest 25.
        while (this.tracks.size() > MAX_TRACK_RECORDS) {
            this.tracks.remove(0);
        }
    }


    /**
     * A Vector, so single calls such as isEmpty are synchronized on the vector itself, in addition
     * to the class lock used for compound steps.
     */
    private Vector<AIWatchTrackData> tracks = new Vector();

    public AIWatchTrackRecord() {
    }

    /**
     * 生成播放历史的json，isAdd为true且有记录时保存到setting文件当中
     */
    private String saveUserTrack(Context context, boolean isAdd) {
        // isAdd does two things: it adds album fields to the JSON and it allows the write to
        // settings.
        String str = toJson(isAdd);
        LogUtils.d("Player/AIWatchTrackRecord", "<< saveUserTrack, newUserTrack: " + str);
        // An empty list is never written, so clearing memory and then saving does not overwrite
        // what is stored. The JSON string is returned either way.
        if ((isAdd) && (!ListUtils.isEmpty(this.tracks))) {
            LogUtils.d("Player/AIWatchTrackRecord", "<< saveUserTrack to file, newUserTrack: " +
                    str);
            // The same constant is passed for both settings arguments, the same pair that
            // loadTracks reads with.
            AIWatchSettingsUtils.putSetting(context, KEY_SETTINGS, KEY_SETTINGS, str);
        }
        return str;
    }


    /**
     * The null check is repeated inside the lock, so only one instance is built.
     */
    public static AIWatchTrackRecord getInstance() {
        if (instance == null) {
            synchronized (AIWatchTrackRecord.class) {
                if (instance == null) {
                    instance = new AIWatchTrackRecord();
                }
            }
        }
        return instance;
    }

    /**
     * 将json格式字段转化成播放历史类型
     */
    private void parseTrackList(String str) {
        // The list is cleared first, so an unreadable setting leaves it empty. If parsing fails
        // partway, entries parsed before the exception remain.
        this.tracks.clear();
        try {
            JSONArray jsonArray = JSON.parseArray(str);
            Object[] logArgs = new Object[2];
            logArgs[0] = "jsonToTrackList jsonArray=";
            logArgs[1] = jsonArray;
            LogUtils.d("Player/AIWatchTrackRecord", logArgs);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject trackJson = jsonArray.getJSONObject(i);
                AIWatchTrackData track = new AIWatchTrackData();
                // Timestamp and action_id are read as JSON numbers, while every action_kv_pairs
                // value is read as a string, matching what toJson writes.
                track.setServerTime((Long) trackJson.get("timestamp"));
                track.setAction((Integer) trackJson.get("action_id"));
                JSONObject kvPairs = trackJson.getJSONObject("action_kv_pairs");
                track.setTvId(StringUtils.parseLong((String) kvPairs
                        .get("tv_id")));
                track.setPlayTime(StringUtils.parseLong((String)
                        kvPairs.get("play_time")));
                track.setPlayCount(Integer.parseInt((String) kvPairs
                        .get("play_count")));
                track.setAlbumId(StringUtils.parseLong((String) kvPairs
                        .get("album")));
                track.setContentType(toContentType(Integer.valueOf(Integer.parseInt((String) kvPairs.get("content_type")))));
                this.tracks.add(track);
            }
        } catch (Exception e) {
            // Every exception, including a missing key or a wrong type, ends up here and is only
            // logged.
            LogUtils.d("Player/AIWatchTrackRecord", "jsonToTrackList, e: " + e.getMessage());
        }
    }

    /**
     * Each entry becomes {timestamp, action_id, action_kv_pairs}, where the pairs hold tv_id,
     * play_time and play_count as strings. With includeAlbum true they also hold album and
     * content_type, which parseTrackList needs.
     */
    private String toJson(boolean includeAlbum) {
        JSONArray jsonArray = new JSONArray();
        Iterator iterator = this.tracks.iterator();
        while (true) {
            if (iterator.hasNext()) {
                AIWatchTrackData track = (AIWatchTrackData) iterator.next();
                JSONObject kvPairs = new JSONObject();
                kvPairs.put("tv_id", String.valueOf(track.getTvId()));
                kvPairs.put("play_time", String.valueOf(track.getPlayTime
                        ()));
                kvPairs.put("play_count", String.valueOf(track
                        .getPlayCount()));
                if (includeAlbum) {
                    kvPairs.put("album", String.valueOf(track.getAlbumId
                            ()));
                    kvPairs.put("content_type", String.valueOf(track
                            .getContentType().getValue()));
                }
                JSONObject trackJson = new JSONObject();
                trackJson.put("timestamp", Long.valueOf(track.getServerTime
                        ()));
                trackJson.put("action_id", Integer.valueOf(track.getAction
                        ()));
                trackJson.put("action_kv_pairs", kvPairs);
                jsonArray.add(trackJson);
                continue;
            } else {
                return jsonArray.toJSONString();
            }
        }

    }

    /**
     * 格式化保存播放历史
     */
    @Override
    public String build(Context context, ContentType contentType, long albumId, long tvId,
                        long playTime, long serverTime, int action, int from) {
        // Entry point from the TitleBuilder interface. It wraps the arguments in a fresh track
        // with playCount 0, then merges or appends it.
        return addTrackRecord(context, new AIWatchTrackData(contentType, albumId, tvId,
                playTime, serverTime, action), from);
    }

    /**
     * Takes the class lock, like addTrackRecord.
     */
    public void clearTracks() {
        synchronized (AIWatchTrackRecord.class) {
            this.tracks.clear();
        }
    }

    public boolean isTracksEmpty() {
        // Reads without the class lock, relying on the Vector's own synchronization.
        return this.tracks.isEmpty();
    }

    public void loadTracks(Context context) {
        // Replaces the in-memory list with what is stored. This path does not trim to 25.
        parseTrackList(AIWatchSettingsUtils.getSettingOrDefault(context, KEY_SETTINGS,
                KEY_SETTINGS));
    }

    public void saveTracks(Context context) {
        synchronized (AIWatchTrackRecord.class) {
            // Writes the full JSON, album fields included, but only when the list is not empty.
            saveUserTrack(context, true);
        }
    }

}
