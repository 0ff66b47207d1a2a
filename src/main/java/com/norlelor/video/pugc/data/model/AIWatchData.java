/*
 * Holds one parsed AI-watch response: a list of EPG entries, two raw JSON objects for attributes
 * and recommendation data, and a main and a sub station id. Every member is a plain field with a
 * getter and setter and no checks, so fields stay null, or 0 for the ids, until set. The nested
 * AIWatchEpgData extends EPGData and can point to further entries of its own type for album,
 * element album and video, so one entry may carry a small tree of related entries.
 */
package com.norlelor.video.pugc.data.model;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;

import java.util.List;
import java.util.Map;

public class AIWatchData {
    /**
     * Kept as a raw fastjson JSONObject, not mapped to typed fields.
     */
    private JSONObject mAttrs;
    private List<AIWatchEpgData> mEpg;
    private long mMainStationId;
    private JSONObject mRecDataV2;
    private long mSubStationId;

    /**
     * Its album, element-album and video links use this same type, so each linked entry can itself
     * hold further links.
     */
    public static class AIWatchEpgData extends EPGData {
        private AIWatchEpgData mAlbum;
        private AIWatchEpgData mElementAlbum;
        /**
         * Public field, unlike the private m-prefixed fields, and null unless set; ShortVideoEPG
         * adds the same field to EPGData.
         */
        public UpUserModel upUser;
        /**
         * getKvPairs returns this stored map itself, so changes a caller makes to it show up here.
         */
        private Map<String, String> mKvPairs;
        private long mProbDuration;
        private String mScrSize;
        private int mSupportProb;
        private AIWatchEpgData mVideo;

        public AIWatchEpgData getAlbum() {
            return this.mAlbum;
        }

        public AIWatchEpgData getElementAlbum() {
            return this.mElementAlbum;
        }

        public Map<String, String> getKvPairs() {
            return this.mKvPairs;
        }

        public long getProbDuration() {
            return this.mProbDuration;
        }

        public String getScrSize() {
            return this.mScrSize;
        }

        public int getSupportProb() {
            return this.mSupportProb;
        }

        public AIWatchEpgData getVideo() {
            return this.mVideo;
        }

        public void setAlbum(AIWatchEpgData mAlbum) {
            this.mAlbum = mAlbum;
        }

        public void setElementAlbum(AIWatchEpgData mElementAlbum) {
            this.mElementAlbum = mElementAlbum;
        }

        public void setKvPairs(Map<String, String> mKvPairs) {
            this.mKvPairs = mKvPairs;
        }

        public void setProbDuration(long mProbDuration) {
            this.mProbDuration = mProbDuration;
        }

        public void setScrSize(String mScrSize) {
            this.mScrSize = mScrSize;
        }

        public void setSupportProb(int mSupportProb) {
            this.mSupportProb = mSupportProb;
        }

        public void setVideo(AIWatchEpgData mVideo) {
            this.mVideo = mVideo;
        }
    }

    public JSONObject getAttrs() {
        return this.mAttrs;
    }

    public List<AIWatchEpgData> getEpg() {
        return this.mEpg;
    }

    public long getMainStationId() {
        return this.mMainStationId;
    }

    public JSONObject getRecDataV2() {
        return this.mRecDataV2;
    }

    public long getSubStationId() {
        return this.mSubStationId;
    }

    public void setAttrs(JSONObject mAttrs) {
        this.mAttrs = mAttrs;
    }

    public void setEpg(List<AIWatchEpgData> mEpg) {
        this.mEpg = mEpg;
    }

    public void setMainStationId(long mMainStationId) {
        this.mMainStationId = mMainStationId;
    }

    public void setRecDataV2(JSONObject mRecDataV2) {
        this.mRecDataV2 = mRecDataV2;
    }

    public void setSubStationId(long mSubStationId) {
        this.mSubStationId = mSubStationId;
    }
}
