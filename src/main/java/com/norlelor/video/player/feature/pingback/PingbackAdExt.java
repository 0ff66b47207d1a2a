package com.norlelor.video.player.feature.pingback;

/**
 * The "ad_ext" item of the ad piece event (AdPiecePingBack's keys).
 */
public class PingbackAdExt {
	public static final PingbackItem of(String value) {
		return new PingbackItem("ad_ext", value);
	}
}
