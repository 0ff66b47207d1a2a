package com.norlelor.video.player.feature.pingback;

/**
 * The "ad_use_time" item of the ad piece event (AdPiecePingBack's keys).
 */
public class PingbackAdUseTime {
	public static final PingbackItem of(String value) {
		return new PingbackItem("ad_use_time", value);
	}
}
