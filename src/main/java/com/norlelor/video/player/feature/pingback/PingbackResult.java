/*
 * Builds a pingback item keyed result that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackResult {
	static {
		new PingbackItem("result", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("result", value);
	}
}
