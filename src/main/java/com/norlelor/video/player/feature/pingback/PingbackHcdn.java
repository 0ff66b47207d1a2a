package com.norlelor.video.player.feature.pingback;

/**
 * The "hcdn" item: whether HCDN is on ("1") or off ("0"). The key is from the name; no key set lists it.
 */
public class PingbackHcdn {
	public static final PingbackItem of(String value) {
		return new PingbackItem("hcdn", value);
	}
}
