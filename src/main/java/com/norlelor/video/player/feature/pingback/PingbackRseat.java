/*
 * Supplies pingback items under the rseat key. It holds shared player and fullscreen constants and
 * a factory for any other value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackRseat {
	public static final PingbackItem rseatPlayer = new PingbackItem("rseat", "player");
	public static final PingbackItem rseatFullscreen = new PingbackItem("rseat", "fullscreen");

	static {
		new PingbackItem("rseat", "pay");
		new PingbackItem("rseat", "fav");
		new PingbackItem("rseat", "delfav");
		new PingbackItem("rseat", "introduction");
		new PingbackItem("rseat", "coupon");
		new PingbackItem("rseat", "");
	}
	/**
	 * Each call returns a new item, so comparing by identity against rseatPlayer fails even when
	 * the value is player.
	 */
	public static final PingbackItem of(String value) {
		return new PingbackItem("rseat", value);
	}
}
