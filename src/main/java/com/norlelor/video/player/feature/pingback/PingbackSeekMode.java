/*
 * Builds a pingback item keyed seekmode that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackSeekMode {
	public static final PingbackItem of(String value) {
		return new PingbackItem("seekmode", value);
	}
}
