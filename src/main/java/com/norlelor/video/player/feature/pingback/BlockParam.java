package com.norlelor.video.player.feature.pingback;

/**
 * The video of an event: "qpid" (callers pass the album tvQid / qpId).
 */
public class BlockParam {
	public static final PingbackItem of(String value) {
		return new PingbackItem("qpid", value);
	}
}
