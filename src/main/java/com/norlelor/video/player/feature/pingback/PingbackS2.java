/*
 * Builds a pingback item keyed s2 that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackS2 {
	//空
	static {
		new PingbackItem("s2", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("s2", value);
	}
}
