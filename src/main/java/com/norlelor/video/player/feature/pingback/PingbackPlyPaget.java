/*
 * Builds a pingback item keyed plypaget that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackPlyPaget {
	public static final PingbackItem of(String value) {
		return new PingbackItem("plypaget", value);
	}
}
