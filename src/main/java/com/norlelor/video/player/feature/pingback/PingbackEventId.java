package com.norlelor.video.player.feature.pingback;

/**
 * The event id item, "e" (the key of the e key sets, BstpQtcurlEBlockKeys): one page visit's event id.
 */
public class PingbackEventId {
	public static final PingbackItem of(String value) {
		return new PingbackItem("e", value);
	}
}
