/*
 * Builds a pingback item keyed localtime that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackLocalTime {
	public static final PingbackItem of(String value) {
		return new PingbackItem("localtime", value);
	}
}
