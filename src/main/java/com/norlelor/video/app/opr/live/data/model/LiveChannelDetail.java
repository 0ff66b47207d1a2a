/*
 * Carries a channel's current program as string fields and identifies it by channelId alone in
 * equals and hashCode, so sets and maps treat details for the same channel as one entry.
 * isOutOfDate parses the stored end time as a number and compares it with the clock from
 * LiveUtils.
 */
package com.norlelor.video.app.opr.live.data.model;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

public class LiveChannelDetail {
	private String programId;
	private String channelId;
	private String currentProgramName;
	private String currentProgramStartTime;
	private String CurrentProgramEndTime;

	public String getChannelId() {
		return channelId;
	}

	public String getCurrentProgramEndTime() {
		return CurrentProgramEndTime;
	}

	public String getCurrentProgramName() {
		return currentProgramName;
	}

	public String getCurrentProgramStartTime() {
		return currentProgramStartTime;
	}

	public String getProgramId() {
		return programId;
	}

	/**
	 * True only when the clock is strictly past the end: with an end time of "5000", a clock of
	 * 5000 gives false and 6000 gives true. The string is parsed on every call and must use the
	 * same unit as LiveUtils.getCurrentTimeMillis for the comparison to mean anything.
	 */
	public boolean isOutOfDate() {
		return LiveUtils.getCurrentTimeMillis() > StringUtils.parseLong(CurrentProgramEndTime);
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setCurrentProgramEndTime(String currentProgramEndTime) {
		CurrentProgramEndTime = currentProgramEndTime;
	}

	public void setCurrentProgramName(String currentProgramName) {
		this.currentProgramName = currentProgramName;
	}

	public void setCurrentProgramStartTime(String currentProgramStartTime) {
		this.currentProgramStartTime = currentProgramStartTime;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		// An exact class match, not instanceof, so a subclass never equals this type;
		// TextUtils.equals treats two null channel ids as equal.
		if (obj != null && LiveChannelDetail.class == obj.getClass()) {
			LiveChannelDetail other = (LiveChannelDetail) obj;
			return TextUtils.equals(channelId, other.channelId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same single value equals compares, so a null id hashes to 0 and still stays
		// consistent with equals.
		return this.channelId == null ? 0 : this.channelId.hashCode();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("LiveChannelDetail{");
		sb.append("programId=\'").append(programId).append('\'');
		sb.append(", channelId=\'").append(channelId).append('\'');
		sb.append(", currentProgramName=\'").append(currentProgramName).append('\'');
		sb.append(", currentProgramStartTime=\'").append(currentProgramStartTime).append('\'');
		sb.append(", CurrentProgramEndTime=\'").append(CurrentProgramEndTime).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
