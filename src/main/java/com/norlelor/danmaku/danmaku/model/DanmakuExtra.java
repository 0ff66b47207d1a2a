package com.norlelor.danmaku.danmaku.model;

/**
 * Extra counters and topic data that travel with a danmaku.
 */
public class DanmakuExtra {
    private int dissCount;
    private int plusCount;
    private long gagEventId;
    private String gagResources;
    private String snsTopicTitle;
    private String snsTopicId;
    private int halfScreenShow;
    private int src;

    public void setDissCount(int dissCount) {
        this.dissCount = dissCount;
    }

    public void setPlusCount(int plusCount) {
        this.plusCount = plusCount;
    }

    public void setGagEventId(long gagEventId) {
        this.gagEventId = gagEventId;
    }

    public void setGagResources(String gagResources) {
        this.gagResources = gagResources;
    }

    public void setSnsTopicTitle(String snsTopicTitle) {
        this.snsTopicTitle = snsTopicTitle;
    }

    public void setSnsTopicId(String snsTopicId) {
        this.snsTopicId = snsTopicId;
    }

    public void setHalfScreenShow(int halfScreenShow) {
        this.halfScreenShow = halfScreenShow;
    }

    public void setSrc(int src) {
        this.src = src;
    }
}
