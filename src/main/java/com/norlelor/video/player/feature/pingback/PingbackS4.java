/*
 * Builds a pingback item keyed s4 that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackS4 {
	//空
	static {
		new PingbackItem("s4", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("s4", value);
	}
}
