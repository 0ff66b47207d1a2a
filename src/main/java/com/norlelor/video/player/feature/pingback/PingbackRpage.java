/*
 * Supplies pingback items under the rpage key. It holds shared detail and player constants and a
 * factory for any other value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackRpage {
	public static final PingbackItem rpageDetail = new PingbackItem("rpage", "detail");
	public static final PingbackItem rpagePlayer = new PingbackItem("rpage", "player");
	public static final PingbackItem of(String value) {
		return new PingbackItem("rpage", value);
	}
}
