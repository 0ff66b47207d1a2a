/*
 * Holds a small mutable record of six fields whose names and types match fields of the full EPG
 * entry class: content type, 3D flag, length, name, publish time and qipuId. Each field has a
 * plain getter and setter and no checks. Nothing in this class links it to an EPG entry, so values
 * arrive only through whoever calls the setters.
 */
package com.norlelor.sdk.player.data.aiwatch;

public class ItvWatchAsYouLikeV2EpgDefaultEpiData {
    private int contentType;
    private boolean is3D;
    private long len;
    private String name;
    private String publishTime;
    private long qipuId;

    public int getContentType() {
        return this.contentType;
    }

    public long getLen() {
        return this.len;
    }

    public String getName() {
        return this.name;
    }

    public String getPublishTime() {
        return this.publishTime;
    }

    public long getQipuId() {
        return this.qipuId;
    }

    public boolean isIs3D() {
        return this.is3D;
    }

    public void setContentType(int value) {
        this.contentType = value;
    }

    public void setIs3D(boolean value) {
        this.is3D = value;
    }

    public void setLen(long value) {
        this.len = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setPublishTime(String value) {
        this.publishTime = value;
    }

    public void setQipuId(long value) {
        this.qipuId = value;
    }
}
