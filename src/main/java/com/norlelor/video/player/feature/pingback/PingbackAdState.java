package com.norlelor.video.player.feature.pingback;

/**
 * The "ad_st" item of the ad piece event (AdPiecePingBack's keys).
 */
public class PingbackAdState {
	public static final PingbackItem of(String value) {
		return new PingbackItem("ad_st", value);
	}
}
