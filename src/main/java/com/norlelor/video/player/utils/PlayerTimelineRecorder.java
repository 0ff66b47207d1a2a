/*
 * Collects named elapsed-realtime timestamps for one playback start and hands them to the player
 * SDK. A start method (startup, switch video or auto play next) clears the shared map and tags it
 * with a scene flag. recordTimeStamp and recordSurfaceTimeStamp then store the first value seen
 * for each key. notifyRecord adds a final mark, sends a copy as group params under
 * "m_pingback_loading_map" through invokeParams(17), and clears the map. Every method does nothing
 * when Build.getBuildType() returns 1.
 */
package com.norlelor.video.player.utils;

import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public enum PlayerTimelineRecorder {
    INSTANCE;
    
    /**
     * The flag key starts with a space, so it sits in the same map as the timestamp keys without
     * matching any of them.
     */
    private static final String KEY_FLAG = " keyFlag";
    private static final String TAG = "PlayerTimelineRecorder";
    private static final String VALUE_FLAG_AUTO_PLAY_NEXT = "value_flag_auto_play_next";
    private static final String VALUE_FLAG_STARTUP = "value_flag_startup";
    private static final String VALUE_FLAG_SWITCH_VIDEO = "value_flag_switch_video";
    /**
     * Maps each record key to its timestamp as a decimal string, plus the scene flag and the
     * surface type entry.
     */
    private Map<String, String> mTimelineRecordMap = new HashMap<>();

    public void notifyRecord() {
        if (Build.getBuildType() != 1) {
            LogUtils.d(TAG, ">> notifyRecord timeline");
            recordTimeStamp("diy_javafinished");
            Parameter inst = Parameter.createInstance();
            // The copy is sent, so clearing the live map afterwards does not empty what the SDK
            // received, flag entry included.
            Map<String, String> hashMap = new HashMap<>();
            hashMap.putAll(this.mTimelineRecordMap);
            this.mTimelineRecordMap.remove(KEY_FLAG);
            inst.setGroupParams("m_pingback_loading_map", hashMap);
            PlayerSdk.getInstance().invokeParams(17, inst);
            LogUtils.d(new Object[]{TAG, "notifyRecord timeline records = ", hashMap});
            this.mTimelineRecordMap.clear();
        }
    }

    public void startRecordStartUp() {
        if (Build.getBuildType() != 1) {
            LogUtils.d(TAG, "startRecordStartUp");
            this.mTimelineRecordMap.clear();
            this.mTimelineRecordMap.put(KEY_FLAG, VALUE_FLAG_STARTUP);
        }
    }

    public void startRecordSwitchVideo() {
        if (Build.getBuildType() != 1) {
            LogUtils.d(TAG, "startRecordSwitchVideo");
            // Warns when the map is non-empty and already flagged as switch video, i.e. a new
            // switch started before the previous timeline was sent; the map is reset anyway.
            if (!(this.mTimelineRecordMap.isEmpty() || !StringUtils.equals(this.mTimelineRecordMap.get(KEY_FLAG), VALUE_FLAG_SWITCH_VIDEO))) {
                LogUtils.w(TAG, "startRecordSwitchVideo, is in shortVideo scene ?");
            }
            this.mTimelineRecordMap.clear();
            this.mTimelineRecordMap.put(KEY_FLAG, VALUE_FLAG_SWITCH_VIDEO);
        }
    }

    public void startRecordAutoPlayNext() {
        if (Build.getBuildType() != 1) {
            LogUtils.d(TAG, "startRecordAutoPlayNext");
            this.mTimelineRecordMap.clear();
            this.mTimelineRecordMap.put(KEY_FLAG, VALUE_FLAG_AUTO_PLAY_NEXT);
        }
    }

    public void recordTimeStamp(String key) {
        if (Build.getBuildType() != 1) {
            long elapsedRealtime;
            // If the SDK call throws, the method logs and records nothing.
            try {
                elapsedRealtime = UniPlayerSdk.getInstance().getElapsedRealtime();
            } catch (Exception e) {
                LogUtils.d(TAG, "recordTimeStamp ", e);
                return;
            }
            LogUtils.d(new Object[]{TAG, "recordTimePoint flag = ", this.mTimelineRecordMap.get(KEY_FLAG),
                    " record key = ", key, " , value  = ", Long.valueOf(elapsedRealtime)});
            String checkValue = this.mTimelineRecordMap.get(key);
            // Only the first value per key is kept; e.g. key "a" recorded at 100 and then at 250
            // stays "100", and the second call only logs an error.
            if (StringUtils.isEmpty(checkValue)) {
                this.mTimelineRecordMap.put(key, String.valueOf(elapsedRealtime));
                return;
            }
            LogUtils.e(new Object[]{TAG, "recordTimePoint flag = ", this.mTimelineRecordMap.get(KEY_FLAG),
                    " record key = ", key, " , value  = ", Long.valueOf(elapsedRealtime), " , checkValue = ", checkValue});
        }
    }

    public void recordSurfaceTimeStamp(String key, String sfType) {
        if (Build.getBuildType() != 1) {
            // Unlike recordTimeStamp, an exception from this SDK call reaches the caller.
            long elapsedRealtime = UniPlayerSdk.getInstance().getElapsedRealtime();
            LogUtils.d(new Object[]{TAG, "recordTimePoint flag = ", this.mTimelineRecordMap.get(KEY_FLAG),
                    " record key = ", key, " ,type = ", sfType, " , value  = ", Long.valueOf(elapsedRealtime)});
            String checkValue = this.mTimelineRecordMap.get(key);
            if (StringUtils.isEmpty(checkValue)) {
                this.mTimelineRecordMap.put(key, String.valueOf(elapsedRealtime));
                // The surface type goes under one fixed key, so each newly recorded key replaces
                // it and the last new key's type is what gets sent.
                this.mTimelineRecordMap.put("diy_sfcretype", sfType);
                return;
            }
            LogUtils.w(new Object[]{TAG, "recordTimePoint flag = ", this.mTimelineRecordMap.get(KEY_FLAG),
                    " record key = ", key, " , value  = ", Long.valueOf(elapsedRealtime), " , checkValue = ", checkValue});
        }
    }
}
