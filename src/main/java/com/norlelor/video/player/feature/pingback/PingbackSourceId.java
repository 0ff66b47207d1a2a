package com.norlelor.video.player.feature.pingback;

/**
 * Factory for "sourceid" items.
 */
public class PingbackSourceId {
	public static final PingbackItem of(String value) {
		return new PingbackItem("sourceid", value);
	}
}
