/*
 * Builds a pingback item keyed ri that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackRi {
	public static final PingbackItem of(String value) {
		return new PingbackItem("ri", value);
	}
}
