/*
 * Supplies pingback items under the bstp key, with one shared item preset to 1.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackBstp {
	public static final PingbackItem bstpOne = new PingbackItem("bstp", "1");
	public static final PingbackItem of(String value) {
		return new PingbackItem("bstp", value);
	}
}
