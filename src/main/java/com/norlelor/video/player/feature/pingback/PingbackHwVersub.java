/*
 * Builds a pingback item keyed hwversub that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackHwVersub {
	public static final PingbackItem of(String value) {
		return new PingbackItem("hwversub", value);
	}
}
