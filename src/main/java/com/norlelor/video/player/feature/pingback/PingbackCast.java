/*
 * Builds a pingback item keyed cast that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackCast {
	public static final PingbackItem of(String value) {
		return new PingbackItem("cast", value);
	}
}
