/*
 * Describes a request to play live content. On top of the common play task's content type, screen
 * mode and report parameters, it carries the channel, delay seconds, a time-shift seek position
 * and its reason, a programme id and name, live start and end times, and an extra string. As an
 * Android Parcel, writeToParcel writes the superclass fields first and then its own, and the
 * Parcel constructor reads them back in the same order after super(in). No setter validates its
 * value.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import android.os.Parcel;
import android.os.Parcelable;

public class LivePlayTask extends PlayTask implements Parcelable {
    private LiveChannelModel liveChannelModel = null;
    private boolean isShowBottomTimeShiftTips = false;
    private String delaySecond = "";// 频道延播时长
    private long seekMillis; // 直播时移SEEK时间
    private String programId; // 点播参数
    private TimeShiftType timeShiftType; // 直播时移SEEK原因
    private long liveStartTime; // 直播起始时间
    private long liveEndTime;  // 直播结束时间
    private String extraInfo; //额外字段
    private String programName; // time-shift programme's name (the live info broadcast)

    public LivePlayTask() {
    }

    public LiveChannelModel getChannelModel() {
        return liveChannelModel;
    }

    public String getDelaySecond() {
        return delaySecond;
    }

    public long getLiveStartTime() {
        return liveStartTime;
    }

    public long getLiveEndTime() {
        return liveEndTime;
    }

    public String getProgramId() {
        return programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public long getSeekMillis() {
        return seekMillis;
    }

    public boolean isShowBottomTimeShiftTips() {
        return isShowBottomTimeShiftTips;
    }

    public void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public void setChannelModel(LiveChannelModel liveChannelModel) {
        this.liveChannelModel = liveChannelModel;
    }

    public void setDelaySecond(String delaySecond) {
        this.delaySecond = delaySecond;
    }

    public void setLiveEndTime(long liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSeekMillis(long seekMillis) {
        this.seekMillis = seekMillis;
    }

    public void setShowBottomTimeShiftTips(boolean isShowBottomTimeShiftTips) {
        this.isShowBottomTimeShiftTips = isShowBottomTimeShiftTips;
    }

    public TimeShiftType getTimeShiftType() {
        return timeShiftType;
    }

    public void setTimeShiftType(TimeShiftType timeShiftType) {
        this.timeShiftType = timeShiftType;
    }

    /**
     * Leaves out the live start and end times, the extra info, the programme name and the
     * superclass fields, so logs show only part of the task.
     */
    @Override
    public String toString() {
        return "LivePlayTask{" +
                "liveChannelModel=" + liveChannelModel +
                ", isShowBottomTimeShiftTips=" + isShowBottomTimeShiftTips +
                ", delaySecond='" + delaySecond +
                ", seekMillis=" + seekMillis +
                ", programId='" + programId +
                ", timeShiftType=" + timeShiftType +
                '}';
    }

    /**
     * Sets the same delay and tips defaults as the field initialisers, together with the given
     * channel, which may be null.
     */
    public LivePlayTask(LiveChannelModel liveChannelModel) {
        this.liveChannelModel = liveChannelModel;
        this.delaySecond = "";
        this.isShowBottomTimeShiftTips = false;
    }

    protected LivePlayTask(Parcel in) {
        // super(in) reads the content type, screen mode and report parameters first, matching
        // super.writeToParcel at the start of writeToParcel.
        super(in);
        // LiveChannelModel's class loader lets the Parcel find that class's CREATOR, and a null
        // channel written by writeParcelable reads back as null.
        liveChannelModel = in.readParcelable(LiveChannelModel.class.getClassLoader());
        isShowBottomTimeShiftTips = in.readByte() != 0;
        delaySecond = in.readString();
        seekMillis = in.readLong();
        programId = in.readString();
        int tmpTimeShiftType = in.readInt();
        // -1 restores null, and any other value indexes TimeShiftType.values(), e.g. 2 gives
        // DVB_SEEK, so both sides need the same constant order.
        timeShiftType = tmpTimeShiftType == -1 ? null : TimeShiftType.values()[tmpTimeShiftType];
        liveStartTime = in.readLong();
        liveEndTime = in.readLong();
        extraInfo = in.readString();
        programName = in.readString();
    }

    /**
     * Unparcelling through this CREATOR yields a LivePlayTask with both its own fields and the
     * inherited fields restored.
     */
    public static final Creator<LivePlayTask> CREATOR = new Creator<LivePlayTask>() {
        @Override
        public LivePlayTask createFromParcel(Parcel in) {
            return new LivePlayTask(in);
        }

        @Override
        public LivePlayTask[] newArray(int size) {
            return new LivePlayTask[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(liveChannelModel, flags);
        // The flag goes out as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isShowBottomTimeShiftTips ? 1 : 0));
        dest.writeString(delaySecond);
        dest.writeLong(seekMillis);
        dest.writeString(programId);
        dest.writeInt(timeShiftType == null ? -1 : timeShiftType.ordinal());
        dest.writeLong(liveStartTime);
        dest.writeLong(liveEndTime);
        dest.writeString(extraInfo);
        dest.writeString(programName);
    }
}
