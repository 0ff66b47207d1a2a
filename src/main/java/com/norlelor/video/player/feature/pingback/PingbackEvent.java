package com.norlelor.video.player.feature.pingback;

/**
 * The event item, "e", as PingbackEventId: the event id a page visit carries.
 */
public class PingbackEvent {
	public static final PingbackItem of(String value) {
		return new PingbackItem("e", value);
	}
}
