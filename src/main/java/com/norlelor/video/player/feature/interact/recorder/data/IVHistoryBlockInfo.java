/*
 * Parcelable record of one block in an interactive-video history: album, launch tvid, tvid, block
 * id, combined block id, play time, type, title and an ending status. The ending status has three
 * states: -1 until set, then 0 or 1, and only 1 counts as an ending block. writeToParcel and the
 * parcel constructor must keep the same field order, and clone gives a field-by-field copy.
 */
package com.norlelor.video.player.feature.interact.recorder.data;

import android.os.Parcel;
import android.os.Parcelable;

public class IVHistoryBlockInfo implements Parcelable, Cloneable {
    /**
     * Rebuilds instances through the protected parcel constructor.
     */
    public static final Creator<IVHistoryBlockInfo> CREATOR = new Creator<IVHistoryBlockInfo>() {
        public IVHistoryBlockInfo createFromParcel(Parcel source) {
            return new IVHistoryBlockInfo(source);
        }

        public IVHistoryBlockInfo[] newArray(int size) {
            return new IVHistoryBlockInfo[size];
        }
    };
    private String mAlbumId;
    private String mBlockId;
    private String mCombineBlockId;
    /**
     * -1 means not set (every constructor starts here), 0 means not an ending block, 1 means an
     * ending block.
     */
    private int mEndingStatus;
    private String mLaunchTvid;
    private String mPlaytime;
    private String mTitle;
    private String mTvid;
    private String mType;

    /**
     * Returns a blank instance (all strings null, status -1) that callers use as a placeholder for
     * a null block.
     */
    public static IVHistoryBlockInfo nullObject() {
        return new IVHistoryBlockInfo();
    }

    public IVHistoryBlockInfo() {
        this.mEndingStatus = -1;
    }

    public IVHistoryBlockInfo(String albumId, String launchTvid, String tvid) {
        this.mEndingStatus = -1;
        this.mAlbumId = albumId;
        this.mLaunchTvid = launchTvid;
        this.mTvid = tvid;
    }

    public String getTvid() {
        return this.mTvid;
    }

    public String getBlockId() {
        return this.mBlockId;
    }

    public String getPlaytime() {
        return this.mPlaytime;
    }

    public String getCombineBlockId() {
        return this.mCombineBlockId;
    }

    /**
     * Both -1 and 0 give false, so an unset status reads as not ending.
     */
    public boolean isEndingBlock() {
        return this.mEndingStatus == 1;
    }

    public int getEndingStatus() {
        return this.mEndingStatus;
    }

    public String getLaunchTvid() {
        return this.mLaunchTvid;
    }

    public String getAlbumId() {
        return this.mAlbumId;
    }

    public String getType() {
        return this.mType;
    }

    public void setTvid(String tvid) {
        this.mTvid = tvid;
    }

    public void setBlockId(String blockId) {
        this.mBlockId = blockId;
    }

    /**
     * The description is stored in mTitle and read back by getDes.
     */
    public void setDes(String title) {
        this.mTitle = title;
    }

    public String getDes() {
        return this.mTitle;
    }

    public void setPlaytime(String playTime) {
        this.mPlaytime = playTime;
    }

    public void setCombineBlockId(String combineBlockId) {
        this.mCombineBlockId = combineBlockId;
    }

    /**
     * The boolean form can only write 0 or 1; setEndingStatus is the only way to write -1 or
     * another value.
     */
    public void setEndingBlock(boolean endingBlock) {
        this.mEndingStatus = endingBlock ? 1 : 0;
    }

    public void setEndingStatus(int endingStatus) {
        this.mEndingStatus = endingStatus;
    }

    public void setLaunchTvid(String launchTvid) {
        this.mLaunchTvid = launchTvid;
    }

    public void setAlbumId(String albumId) {
        this.mAlbumId = albumId;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String toString() {
        return "IVHistoryBlockInfo{albumId= " + this.mAlbumId + ", launchTvid= " + this.mLaunchTvid + ", tvid= " + this.mTvid + ", blockId= " + this.mBlockId + ", combineBlockId= " + this.mCombineBlockId + ", playtime= " + this.mPlaytime + ", type= " + this.mType + ", title= " + this.mTitle + ", isEndingBlock= " + isEndingBlock() + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Eight strings then the status int; the parcel constructor reads in exactly this order, so
     * adding a field means changing both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAlbumId);
        dest.writeString(this.mLaunchTvid);
        dest.writeString(this.mTvid);
        dest.writeString(this.mBlockId);
        dest.writeString(this.mCombineBlockId);
        dest.writeString(this.mPlaytime);
        dest.writeString(this.mType);
        dest.writeString(this.mTitle);
        dest.writeInt(this.mEndingStatus);
    }

    protected IVHistoryBlockInfo(Parcel in) {
        // This -1 is overwritten by the readInt at the end; it only covers the time before that
        // read.
        this.mEndingStatus = -1;
        this.mAlbumId = in.readString();
        this.mLaunchTvid = in.readString();
        this.mTvid = in.readString();
        this.mBlockId = in.readString();
        this.mCombineBlockId = in.readString();
        this.mPlaytime = in.readString();
        this.mType = in.readString();
        this.mTitle = in.readString();
        this.mEndingStatus = in.readInt();
    }

    /**
     * Field-by-field copy from Object.clone; the fields are Strings and an int, so the copy shares
     * no mutable state. The class implements Cloneable, so the exception is not thrown here.
     */
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
