package com.norlelor.video.player.feature.pingback;

/**
 * Factory for "ext1" items (the recommendation ext JSON).
 */
public class PingbackExt1 {
	public static final PingbackItem of(String value) {
		return new PingbackItem("ext1", value);
	}
}
