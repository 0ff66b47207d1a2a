package com.norlelor.video.player.feature.pingback;

/**
 * Factory for "from" items.
 */
public class PingbackFrom {
	public static final PingbackItem of(String value) {
		return new PingbackItem("from", value);
	}
}
