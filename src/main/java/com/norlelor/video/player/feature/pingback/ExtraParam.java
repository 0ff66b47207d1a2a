package com.norlelor.video.player.feature.pingback;

/**
 * The "r" field of an event (the key sets list it beside c1; callers pass a qpid or an extra value).
 */
public class ExtraParam {
	public static final PingbackItem of(String value) {
		return new PingbackItem("r", value);
	}
}
