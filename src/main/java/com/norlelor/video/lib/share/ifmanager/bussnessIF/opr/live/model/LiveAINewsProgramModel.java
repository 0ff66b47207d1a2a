/*
 * Data for one AI news program entry: its category, create, begin and end times, logo, tvid and
 * linked channel. It builds on SimpleProgramModel, whose programId field alone decides identity.
 * Two entries with the same programId but different times or channels are equal and share a hash.
 * In a set, or as map keys, they collapse into one entry.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public class LiveAINewsProgramModel extends SimpleProgramModel {
    private final String TAG = "Live/LiveAINewsProgramModel";
    private String categoryId;
    private long createTime;
    private long beginTime;
    private long endTime;
    private String logoUrl;
    private String tvid;
    private LiveChannelModel channelModel;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means an instance of a subclass never equals one of this class,
        // which keeps equals symmetric.
        if (o == null || LiveAINewsProgramModel.class != o.getClass()) {
            return false;
        }
        final LiveAINewsProgramModel outer = (LiveAINewsProgramModel)o;
        // Two entries whose programId is null compare equal.
        return this.programId != null ? this.programId.equals(outer.programId) : outer.programId == null;
    }

    public long getBeginTime() {
        return this.beginTime;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public LiveChannelModel getChannelModel() {
        return this.channelModel;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public String getTvid() {
        return this.tvid;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null programId hashes to 0, the same value as any other null-id entry.
        return (this.programId != null) ? this.programId.hashCode() : 0;
    }

    public void setBeginTime(final long beginTime) {
        this.beginTime = beginTime;
    }

    public void setCategoryId(final String categoryId) {
        this.categoryId = categoryId;
    }

    public void setChannelModel(final LiveChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    public void setCreateTime(final long createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    public void setLogoUrl(final String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setTvid(final String tvid) {
        this.tvid = tvid;
    }

    @Override
    public String toString() {
        // The linked channel is printed through its own toString, and createTime is not included
        // in the output.
        return "LiveAINewsProgramModel{categoryId='" + this.categoryId + "'" + "programId='" + this.getProgramId() + "'" + "tvId='" + this.getTvid() + "', programName='" + this.getProgramName() + ", beginTime=" + this.beginTime + ", endTime=" + this.endTime + ", logoUrl='" + this.logoUrl + "', channelModel=" + this.channelModel + '}';
    }
}
