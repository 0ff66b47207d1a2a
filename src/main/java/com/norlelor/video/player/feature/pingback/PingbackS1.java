/*
 * Builds a pingback item keyed s1 that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackS1 {
	//空
	static {
		new PingbackItem("s1", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("s1", value);
	}
}
