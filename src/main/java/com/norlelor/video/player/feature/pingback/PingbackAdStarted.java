package com.norlelor.video.player.feature.pingback;

/**
 * The "ad_started" item of the ad piece event (AdPiecePingBack's keys).
 */
public class PingbackAdStarted {
	public static final PingbackItem of(String value) {
		return new PingbackItem("ad_started", value);
	}
}
