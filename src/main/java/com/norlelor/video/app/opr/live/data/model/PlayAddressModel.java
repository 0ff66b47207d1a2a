/*
 * Holds the play addresses for a channel or program (unicast, multicast, tvid and a nested DVB
 * address) together with channel and program details. getPlayAddress picks one address by
 * PlayAddressType and logs the whole model when the chosen value is empty. toString renders the
 * fields as JSON-style text for those logs.
 */
package com.norlelor.video.app.opr.live.data.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlelor.video.widget.util.LogUtils;

public class PlayAddressModel {
	private final String TAG = "PlayAddressModel";
	private String unicastAddress;
	private String multicastAddress;
	private String tvid;
	private String channelId;
	private String channelName;
	//数字电视播放地址
	public DvbLiveAddressModel dvbLiveAddressModel;
	private long beginTime;
	private long endTime;
	private String programName;

	/**
	 * vsid and isFreeChannel are public fields with no accessors; only vsid appears in toString.
	 */
	public String vsid = "";
	public boolean isFreeChannel = false;

	public long getBeginTime() {
		return beginTime;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getMulticastAddress() {
		return multicastAddress;
	}

	/**
	 * Marked so that fastjson serialization leaves it out. The matching field is returned as it
	 * is, so an empty or null address still comes back after the error log. TYPE_DVB has no case
	 * and reaches default, which logs a wrong-type error and returns the empty string; the DVB
	 * address is reachable only through dvbLiveAddressModel.
	 */
	@JSONField(serialize = false)
	public String getPlayAddress(PlayAddressType addressType) {
		String playAddress = "";

		switch (addressType) {
			case TYPE_UNICAST:
				playAddress = unicastAddress;
				if (TextUtils.isEmpty(playAddress)) {
					LogUtils.e(TAG, "getPlayAddress:PlayAddressType.TYPE_UNICAST, playAddress is empty!");
					LogUtils.e(TAG, "PlayAddressModel= ", toString());
				}
				break;

			case TYPE_MULTICAST:
				playAddress = multicastAddress;
				if (TextUtils.isEmpty(playAddress)) {
					LogUtils.e(TAG, "getPlayAddress:PlayAddressType.TYPE_MULTICAST, playAddress is empty!");
					LogUtils.e(TAG, "PlayAddressModel= ", toString());
				}
				break;

			case TYPE_TVID:
				playAddress = tvid;
				if (TextUtils.isEmpty(playAddress)) {
					LogUtils.e(TAG, "getPlayAddress:PlayAddressType.TYPE_TVID, playAddress is empty!");
					LogUtils.e(TAG, "PlayAddressModel= ", toString());
				}
				break;

			default:
				LogUtils.e(TAG, "getPlayAddress: wrong address type: type=", addressType);
				LogUtils.e(TAG, "PlayAddressModel= ", toString());
				break;
		}

		LogUtils.i(TAG, "getPlayAddress: type=", addressType, ", playAddress=", playAddress);
		return playAddress;
	}

	public String getProgramName() {
		return programName;
	}

	public String getTvid() {
		return tvid;
	}

	public String getUnicastAddress() {
		return unicastAddress;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setMulticastAddress(String multicastAddress) {
		this.multicastAddress = multicastAddress;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public void setTvid(String tvid) {
		this.tvid = tvid;
	}

	public void setUnicastAddress(String unicastAddress) {
		this.unicastAddress = unicastAddress;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// The nested DVB model is appended unquoted through its own toString, giving an object or
		// null; the other strings are wrapped in quotes.
		sb.append("{")
				.append("\"unicastAddress\":\"").append(unicastAddress).append("\",")
				.append("\"multicastAddress\":\"").append(multicastAddress).append("\",")
				.append("\"tvid\":\"").append(tvid).append("\",")
				.append("\"channelId\":\"").append(channelId).append("\",")
				.append("\"channelName\":\"").append(channelName).append("\",")
				.append("\"dvbLiveAddressModel\":").append(dvbLiveAddressModel).append(",")
				.append("\"beginTime\":").append(beginTime).append(",")
				.append("\"endTime\":").append(endTime).append(",")
				.append("\"programName\":\"").append(programName).append("\",")
				.append("\"vsid\":\"").append(vsid).append("\"")
				.append("}");
		return sb.toString();
	}
}
