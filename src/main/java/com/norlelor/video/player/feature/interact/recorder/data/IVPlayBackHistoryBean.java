/*
 * Playback-history entry that pairs one history block with a launch script URL and exposes them
 * through PlayBackHistoryItem. The play-time and tvid getters read from the block and give an
 * empty string when no block is set. The block is parcelled first, then the URL.
 */
package com.norlelor.video.player.feature.interact.recorder.data;

import android.os.Parcel;
import android.os.Parcelable;

public class IVPlayBackHistoryBean implements Parcelable, PlayBackHistoryItem {
    public static final Creator<IVPlayBackHistoryBean> CREATOR = new Creator<IVPlayBackHistoryBean>() {
        public IVPlayBackHistoryBean createFromParcel(Parcel source) {
            return new IVPlayBackHistoryBean(source);
        }

        public IVPlayBackHistoryBean[] newArray(int size) {
            return new IVPlayBackHistoryBean[size];
        }
    };
    private IVHistoryBlockInfo blockInfo;
    private String launchVideoScriptUrl;

    public IVPlayBackHistoryBean() {
    }

    /**
     * Stores the URL and returns the same value that was passed in.
     */
    public String setLaunchVideoScriptUrl(String launchVideoScriptUrl) {
        this.launchVideoScriptUrl = launchVideoScriptUrl;
        return launchVideoScriptUrl;
    }

    public String getLaunchScriptUrl() {
        return this.launchVideoScriptUrl;
    }

    public void setBlockInfo(IVHistoryBlockInfo blockInfo) {
        this.blockInfo = blockInfo;
    }

    /**
     * Gives "" only when there is no block; a block without a play time still gives null.
     */
    public String getPlayTime() {
        IVHistoryBlockInfo info = this.blockInfo;
        return info == null ? "" : info.getPlaytime();
    }

    public String toString() {
        return "IVPlayBackHistoryBean{ BlockInfo= " + this.blockInfo + " LaunchvideoScriptUrl= " + this.launchVideoScriptUrl + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Parcels blockInfo followed by launchVideoScriptUrl.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.blockInfo, flags);
        dest.writeString(this.launchVideoScriptUrl);
    }

    /**
     * Reads in the order writeToParcel writes; the IVHistoryBlockInfo class loader lets
     * readParcelable resolve the nested type.
     */
    protected IVPlayBackHistoryBean(Parcel in) {
        this.blockInfo = (IVHistoryBlockInfo) in.readParcelable(IVHistoryBlockInfo.class.getClassLoader());
        this.launchVideoScriptUrl = in.readString();
    }

    public String getTvid() {
        IVHistoryBlockInfo info = this.blockInfo;
        return info == null ? "" : info.getTvid();
    }
}
