package com.norlelor.video.player.feature.pingback;

/**
 * Factory for "tm" items (a page stay time).
 */
public class PingbackTm {
	public static final PingbackItem of(String value) {
		return new PingbackItem("tm", value);
	}
}
