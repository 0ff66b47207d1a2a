/*
 * Builds a pingback item keyed c1 that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackC1 {
	public static final PingbackItem of(String value) {
		return new PingbackItem("c1", value);
	}
}
