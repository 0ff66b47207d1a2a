package com.norlelor.video.player.feature.pingback;

/**
 * The "videoType" item (VideoPingBack's key).
 */
public class PingbackVideoType {
	public static final PingbackItem of(String value) {
		return new PingbackItem("videoType", value);
	}
}
