/*
 * Holds two public strings, sid and frequency, both empty by default; toString renders them as a
 * JSON-style object with quoted values.
 */
package com.norlelor.video.app.opr.live.data.model;

public class DvbLiveAddressModel {
	public String sid = "";
	//播放频率
	public String frequency = "";

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{")
				.append("\"sid\":\"").append(sid).append("\",")
				.append("\"frequency\":\"").append(frequency).append("\"")
				.append("}");
		return sb.toString();
	}
}
