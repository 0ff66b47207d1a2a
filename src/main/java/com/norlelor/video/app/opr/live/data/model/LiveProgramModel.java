/*
 * Describes one scheduled program on a channel and classifies it as live, playback, building or
 * future. When a status code is set, each predicate answers from that code. While status holds the
 * invalid value -1, which the no-arg constructor and setDisableStatus set, the predicates instead
 * compare beginTime and endTime with LiveUtils' current clock. The class is both Serializable and
 * Parcelable, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.norlelor.video.app.opr.live.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.widget.util.LogUtils;

import java.io.Serializable;

public class LiveProgramModel implements Serializable, Parcelable {
	private static final long serialVersionUID = -5504703314753348916L;
	private final String TAG = "Live/LiveProgramModel";

	/**
	 * Codes held in status; -1 means no code is known and makes the predicates fall back to time
	 * checks.
	 */
	private final int PROGRAM_STATUS_INVALID = -1;
	private final int PROGRAM_STATUS_LIVING = 0;
	private final int PROGRAM_STATUS_PLAYBACK_ENABLE = 1;      //回看
	private final int PROGRAM_STATUS_FUTURE = 2;	    //预播
	private final int PROGRAM_STATUS_PLAYBACK_BUILDING = 3; //回看生成中

	private String programId;
	private String eventDate;
	private String channelID;
	private long beginTime;
	private long endTime;
	private String programName;
	private int status;

	/**
	 * Starts at status -1, so a new model classifies itself by its times until setStatus supplies
	 * a code.
	 */
	public LiveProgramModel() {
		setDisableStatus();
	}

	public long getBeginTime() {
		return beginTime;
	}

	public String getChannelID() {
		return channelID;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getEventDate() {
		return eventDate;
	}

	public String getProgramId() {
		return programId;
	}

	public String getProgramName() {
		return programName;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * begin time, end time and current time are all set
	 */
	public boolean isDataReady() {
		long currTime = LiveUtils.getCurrentTimeMillis();
		// A zero in any of the three times counts as unset; the order of begin and end is not
		// checked.
		if (0 == beginTime || 0 == endTime || 0 == currTime) {
			LogUtils.e(TAG, "Illegal data: beginTime=", beginTime, ", endTime=",
					   endTime, ", currentTime=", currTime);
			return false;
		}

		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "isDataReady: beginTime=", beginTime, ", endTime=", endTime,
					   ", currentTime=", currTime);
		}
		return true;
	}

	/**
	 * is playback program or not
	 */
	public boolean isEnablePlaybackProgram() {
		// Fallback: the program ended before now; an endTime of 0 never counts as ended.
		if (isStatusEnable()) {
			return (PROGRAM_STATUS_PLAYBACK_ENABLE == status);
		}
		final long currTime = LiveUtils.getCurrentTimeMillis();
		return endTime > 0 && endTime < currTime;
	}

	/**
	 * is living program
	 */
	public boolean isLivingProgram() {
		if (isStatusEnable()) {
			return (PROGRAM_STATUS_LIVING == status);
		}
		final long currTime = LiveUtils.getCurrentTimeMillis();
		// The fallback is inclusive at both ends: with begin 1000 and end 2000, a clock of 2000
		// still counts as live and 2001 does not.
		return (currTime >= beginTime && currTime <= endTime);
	}

	/**
	 * is playback building program or not
	 */
	public boolean isPlaybackBuildingProgram() {
		// There is no time fallback here, so with status -1 this is always false.
		return isStatusEnable()
			   && (PROGRAM_STATUS_PLAYBACK_BUILDING == status);
	}

	/**
	 * is preview program or not
	 */
	public boolean isPreviewProgram() {
		if (isStatusEnable()) {
			return (PROGRAM_STATUS_FUTURE == status);
		}
		final long currTime = LiveUtils.getCurrentTimeMillis();
		// Fallback: the program begins after now; a beginTime of 0 never counts as future.
		return beginTime > 0 && beginTime > currTime;
	}

	/**
	 * is playback or invalid status
	 */
	public boolean isStableStatus() {
		// Groups the invalid status with playback-enabled; the live, future and building codes,
		// and any other code, give false.
		return (PROGRAM_STATUS_INVALID == status) || (PROGRAM_STATUS_PLAYBACK_ENABLE == status);
	}

	public boolean isStatusEnable() {
		return PROGRAM_STATUS_INVALID != status;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public void setDisableStatus() {
		status = PROGRAM_STATUS_INVALID;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("LiveProgramModel{");
		sb.append("programId=\'").append(programId).append('\'');
		sb.append(", eventDate=\'").append(eventDate).append('\'');
		sb.append(", channelID=\'").append(channelID).append('\'');
		sb.append(", beginTime=").append(beginTime);
		sb.append(", endTime=").append(endTime);
		sb.append(", programName=\'").append(programName).append('\'');
		sb.append(", status=").append(status);
		sb.append('}');
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.programId);
		dest.writeString(this.eventDate);
		dest.writeString(this.channelID);
		dest.writeLong(this.beginTime);
		dest.writeLong(this.endTime);
		dest.writeString(this.programName);
		dest.writeInt(this.status);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them; status comes from the parcel, so
	 * this path does not reset it to -1.
	 */
	protected LiveProgramModel(Parcel in) {
		this.programId = in.readString();
		this.eventDate = in.readString();
		this.channelID = in.readString();
		this.beginTime = in.readLong();
		this.endTime = in.readLong();
		this.programName = in.readString();
		this.status = in.readInt();
	}

	public static final Parcelable.Creator<LiveProgramModel> CREATOR = new Parcelable.Creator<LiveProgramModel>() {
		@Override
		public LiveProgramModel createFromParcel(Parcel source) {
			return new LiveProgramModel(source);
		}

		@Override
		public LiveProgramModel[] newArray(int size) {
			return new LiveProgramModel[size];
		}
	};
}
