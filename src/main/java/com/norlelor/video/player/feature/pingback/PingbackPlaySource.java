package com.norlelor.video.player.feature.pingback;

/**
 * The "playsource" item. The key is from the name; no key set lists it.
 */
public class PingbackPlaySource {
	public static final PingbackItem of(String value) {
		return new PingbackItem("playsource", value);
	}
}
