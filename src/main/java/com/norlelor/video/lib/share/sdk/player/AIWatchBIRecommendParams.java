/*
 * Serializable holder of nine string fields, filled through setters and read back singly or packed
 * into one JSON string by getPingbackBIExt2. Every field starts empty except the resource list,
 * which starts as "1" and has no setter, so it keeps that value.
 */
package com.norlelor.video.lib.share.sdk.player;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class AIWatchBIRecommendParams implements Serializable {
    private String mArea = "";
    private String mBucket = "";
    private String mCardId = "";
    private String mCardId1 = "";
    private String mCardRank = "";
    private String mCardRank1 = "";
    private String mEventId = "";
    private String mResourcelist = "1";
    private String mSessionId = "";

    public String getArea() {
        return this.mArea;
    }

    public String getBucket() {
        return this.mBucket;
    }

    public String getCardId() {
        return this.mCardId;
    }

    public String getCardId1() {
        return this.mCardId1;
    }

    public String getCardRank() {
        return this.mCardRank;
    }

    public String getCardRank1() {
        return this.mCardRank1;
    }

    public String getEventId() {
        return this.mEventId;
    }

    /**
     * Puts each field into a fastjson JSONObject under its report key, e.g. mEventId as event_id
     * and mCardRank1 as cardrank1, and returns the serialized text; the object is built fresh on
     * each call, so the result reflects every setter called before it.
     */
    public String getPingbackBIExt2() {
        JSONObject pingbackBIExt2 = new JSONObject();
        pingbackBIExt2.put("area", this.mArea);
        pingbackBIExt2.put("bucket", this.mBucket);
        pingbackBIExt2.put("event_id", this.mEventId);
        pingbackBIExt2.put("session_id", this.mSessionId);
        pingbackBIExt2.put("resourcelist", this.mResourcelist);
        pingbackBIExt2.put("cardrank", this.mCardRank);
        pingbackBIExt2.put("cardrank1", this.mCardRank1);
        pingbackBIExt2.put("cardid", this.mCardId);
        pingbackBIExt2.put("cardid1", this.mCardId1);
        return pingbackBIExt2.toJSONString();
    }

    public String getSessionId() {
        return this.mSessionId;
    }

    public void setArea(String area) {
        this.mArea = area;
    }

    public void setBucket(String bucket) {
        this.mBucket = bucket;
    }

    public void setCardId(String cardId) {
        this.mCardId = cardId;
    }

    public void setCardId1(String cardId1) {
        this.mCardId1 = cardId1;
    }

    public void setCardRank(String cardRank) {
        this.mCardRank = cardRank;
    }

    public void setCardRank1(String cardRank1) {
        this.mCardRank1 = cardRank1;
    }

    public void setEventId(String eventId) {
        this.mEventId = eventId;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    /**
     * Labels itself BIRecommendParams rather than the class name and adds the identity hash in
     * hex, since hashCode is not overridden, then lists all nine fields.
     */
    public String toString() {
        return "BIRecommendParams@" + Integer.toHexString(hashCode()) + "{area=" + this.mArea + ", event_id=" + this.mEventId + ", bucket=" + this.mBucket + ", session_id=" + this.mSessionId + ", resourcelist=" + this.mResourcelist + ", cardrank=" + this.mCardRank + ", cardrank1=" + this.mCardRank1 + ", cardid=" + this.mCardId + ", cardid1=" + this.mCardId1 + "}";
    }
}
