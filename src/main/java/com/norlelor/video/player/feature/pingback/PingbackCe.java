/*
 * Builds a pingback item keyed ce that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackCe {
	public static final PingbackItem of(String value) {
		return new PingbackItem("ce", value);
	}
}
