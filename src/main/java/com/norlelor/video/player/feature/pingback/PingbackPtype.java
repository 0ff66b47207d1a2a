package com.norlelor.video.player.feature.pingback;

/**
 * The "ptype" item (the AI watch panel's ptype). The key is from the name; no key set lists it.
 */
public class PingbackPtype {
	public static final PingbackItem of(String value) {
		return new PingbackItem("ptype", value);
	}
}
