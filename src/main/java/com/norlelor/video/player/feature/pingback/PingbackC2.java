/*
 * Builds a pingback item keyed c2 that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackC2 {
	static {
		new PingbackItem("c2", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("c2", value);
	}
}
