package com.norlelor.video.player.feature.pingback;

/**
 * The "videoid" item. The key is from the name; no key set lists it.
 */
public class PingbackVideoId {
	public static final PingbackItem of(String value) {
		return new PingbackItem("videoid", value);
	}
}
