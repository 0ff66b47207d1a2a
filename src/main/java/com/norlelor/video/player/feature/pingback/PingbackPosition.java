/*
 * Builds a pingback item keyed position that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackPosition {
	public static final PingbackItem of(String value) {
		return new PingbackItem("position", value);
	}
}
