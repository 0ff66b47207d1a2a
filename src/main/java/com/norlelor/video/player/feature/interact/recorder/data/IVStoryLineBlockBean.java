/*
 * Flat StoryLineNode view of one story-line step: a history block plus the block ids of the steps
 * before and after it. The accessors read from the block and fall back when it is null: "" for
 * strings, "unknown" for the type, false for the ending flag. The block and both ids are parcelled
 * in that order, and clone also copies the block.
 */
package com.norlelor.video.player.feature.interact.recorder.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlelor.sdk.player.interact.StoryLineNode;

public class IVStoryLineBlockBean implements Parcelable, StoryLineNode, Cloneable {
    public static final Creator<IVStoryLineBlockBean> CREATOR = new Creator<IVStoryLineBlockBean>() {
        public IVStoryLineBlockBean createFromParcel(Parcel source) {
            return new IVStoryLineBlockBean(source);
        }

        public IVStoryLineBlockBean[] newArray(int size) {
            return new IVStoryLineBlockBean[size];
        }
    };
    private IVHistoryBlockInfo blockInfo;
    private String nextBlockId;
    private String preBlockId;

    /**
     * Builds a bean around a blank block rather than null, so its getters return the blank block's
     * null fields (getTvid gives null, not "").
     */
    public static IVStoryLineBlockBean ofBlockIds(String preBlockId, String nextBlockId) {
        IVStoryLineBlockBean bean = new IVStoryLineBlockBean();
        bean.setPreBlockId(preBlockId);
        bean.setNextBlockId(nextBlockId);
        bean.setBlockInfo(IVHistoryBlockInfo.nullObject());
        return bean;
    }

    public IVStoryLineBlockBean() {
    }

    /**
     * Keeps the given block reference; generateStoryLineBeanList passes in a clone.
     */
    public IVStoryLineBlockBean(IVHistoryBlockInfo blockInfo, String preBlockId, String nextBlockId) {
        this.blockInfo = blockInfo;
        this.preBlockId = preBlockId;
        this.nextBlockId = nextBlockId;
    }

    public void setNextBlockId(String nextBlockId) {
        this.nextBlockId = nextBlockId;
    }

    public String getNextBlockId() {
        return this.nextBlockId;
    }

    public void setBlockInfo(IVHistoryBlockInfo blockInfo) {
        this.blockInfo = blockInfo;
    }

    public IVHistoryBlockInfo getBlockInfo() {
        return this.blockInfo;
    }

    public void setPreBlockId(String preBlockId) {
        this.preBlockId = preBlockId;
    }

    public String getPreBlockId() {
        return this.preBlockId;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the parcel constructor below.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.blockInfo, flags);
        dest.writeString(this.preBlockId);
        dest.writeString(this.nextBlockId);
    }

    protected IVStoryLineBlockBean(Parcel in) {
        this.blockInfo = (IVHistoryBlockInfo) in.readParcelable(IVHistoryBlockInfo.class.getClassLoader());
        this.preBlockId = in.readString();
        this.nextBlockId = in.readString();
    }

    public String toString() {
        return "IVStoryLineBlockBean{playbackBlock=  " + this.blockInfo + ", preBlockId= " + this.preBlockId + ", nextBlockId= " + this.nextBlockId + '}';
    }

    /**
     * Clones the block as well so the copy shares no mutable record; it needs a non-null
     * blockInfo, which both ofBlockIds and generateStoryLineBeanList provide.
     */
    protected Object clone() throws CloneNotSupportedException {
        IVStoryLineBlockBean blockBean = new IVStoryLineBlockBean();
        blockBean.setBlockInfo((IVHistoryBlockInfo) this.blockInfo.clone());
        blockBean.setPreBlockId(this.preBlockId);
        blockBean.setNextBlockId(this.nextBlockId);
        return blockBean;
    }

    public String getTvid() {
        IVHistoryBlockInfo info = this.blockInfo;
        return info == null ? "" : info.getTvid();
    }

    public String getBlockId() {
        IVHistoryBlockInfo info = this.blockInfo;
        return info == null ? "" : info.getBlockId();
    }

    /**
     * "unknown" only when no block is set; a block with no type gives null.
     */
    public String getType() {
        IVHistoryBlockInfo info = this.blockInfo;
        return info == null ? "unknown" : info.getType();
    }

    public String getDes() {
        IVHistoryBlockInfo info = this.blockInfo;
        return info == null ? "" : info.getDes();
    }

    /**
     * False when there is no block, otherwise true only for an ending status of 1.
     */
    public boolean isEndingBlock() {
        IVHistoryBlockInfo info = this.blockInfo;
        return info != null && info.isEndingBlock();
    }

    /**
     * Returns the block's play time under the name StoryLineNode uses.
     */
    public String getCurrenttime() {
        IVHistoryBlockInfo info = this.blockInfo;
        return info == null ? "" : info.getPlaytime();
    }
}
