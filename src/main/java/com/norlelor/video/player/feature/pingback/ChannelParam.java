package com.norlelor.video.player.feature.pingback;

/**
 * The "event_id" field (the key sets that carry sort_type and bucket carry it too).
 */
public class ChannelParam {
	public static final PingbackItem of(String value) {
		return new PingbackItem("event_id", value);
	}
}
