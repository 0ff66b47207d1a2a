/*
 * Describes a program to replay: its channel, time span, names and ids, and a seek position.
 * Identity rests on the channel id, read through liveChannelModel, plus programId, and both equals
 * and hashCode use that pair. The class is Parcelable and Serializable; parceling nests the
 * channel model, and the write and read orders must match.
 */
package com.norlelor.video.app.opr.live.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.io.Serializable;
import java.util.Arrays;

public class PlaybackData implements Parcelable, Serializable {
	private static final long serialVersionUID = -3958205844982060377L;
	private LiveChannelModel liveChannelModel;
	private long beginTime;
	private long endTime;
	private String programName;
	private String programId;
	private String categoryId;
	private String tvid;
	/**
	 * Starts at -1 until setSeekPosition is called; within this class the value is only parcelled
	 * and printed.
	 */
	private int seekPosition = -1;

	public PlaybackData() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj != null && PlaybackData.class == obj.getClass()) {
			PlaybackData other = (PlaybackData) obj;
			// Both ids come through paths that tolerate null: a missing channel model gives "",
			// and TextUtils.equals accepts nulls, so two entries with no channel and the same
			// programId are equal.
			return TextUtils.equals(this.getChannelId(), other.getChannelId())
				   && TextUtils.equals(this.programId, other.programId);
		}
		return false;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getChannelId() {
		// Returns "" rather than null when no channel model is attached, so equals and hashCode
		// still work without a channel.
		if (null == liveChannelModel) {
			return "";
		}
		return liveChannelModel.getId();
	}

	public String getChannelName() {
		if (null == liveChannelModel) {
			return "";
		}
		return liveChannelModel.getName();
	}

	public long getEndTime() {
		return endTime;
	}

	public LiveChannelModel getLiveChannelModel() {
		return liveChannelModel;
	}

	public String getProgramId() {
		return programId;
	}

	public String getProgramName() {
		return programName;
	}

	public int getSeekPosition() {
		return seekPosition;
	}

	public String getTvid() {
		return tvid;
	}

	@Override
	public int hashCode() {
		// Hashes the same two values that equals compares, so equal objects share a hash;
		// Arrays.hashCode accepts a null programId.
		return Arrays.hashCode(new String[] {this.getChannelId(), this.programId });
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setLiveChannelModel(LiveChannelModel liveChannelModel) {
		this.liveChannelModel = liveChannelModel;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public void setSeekPosition(int seekPosition) {
		this.seekPosition = seekPosition;
	}

	public void setTvid(String tvid) {
		this.tvid = tvid;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// liveChannelModel is appended unquoted through its own toString.
		sb.append("{")
				.append("\"liveChannelModel\":").append(liveChannelModel).append(",")
				.append("\"beginTime\":").append(beginTime).append(",")
				.append("\"endTime\":").append(endTime).append(",")
				.append("\"programName\":\"").append(programName).append("\",")
				.append("\"programId\":\"").append(programId).append("\",")
				.append("\"categoryId\":\"").append(categoryId).append("\",")
				.append("\"tvid\":\"").append(tvid).append("\",")
				.append("\"seekPosition\":").append(seekPosition)
				.append("}");
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The channel model goes first as a nested Parcelable; the Parcel constructor reads it
		// with LiveChannelModel's class loader, then reads the remaining fields in the same order.
		dest.writeParcelable(this.liveChannelModel, flags);
		dest.writeLong(this.beginTime);
		dest.writeLong(this.endTime);
		dest.writeString(this.programName);
		dest.writeString(this.programId);
		dest.writeString(this.categoryId);
		dest.writeString(this.tvid);
		dest.writeInt(this.seekPosition);
	}

	protected PlaybackData(Parcel in) {
		this.liveChannelModel = in.readParcelable(LiveChannelModel.class.getClassLoader());
		this.beginTime = in.readLong();
		this.endTime = in.readLong();
		this.programName = in.readString();
		this.programId = in.readString();
		this.categoryId = in.readString();
		this.tvid = in.readString();
		this.seekPosition = in.readInt();
	}

	public static final Parcelable.Creator<PlaybackData> CREATOR = new Parcelable.Creator<PlaybackData>() {
		@Override
		public PlaybackData createFromParcel(Parcel source) {
			return new PlaybackData(source);
		}

		@Override
		public PlaybackData[] newArray(int size) {
			return new PlaybackData[size];
		}
	};
}
