/*
 * Builds a pingback item keyed area that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackArea {
	public static final PingbackItem of(String value) {
		return new PingbackItem("area", value);
	}
}
