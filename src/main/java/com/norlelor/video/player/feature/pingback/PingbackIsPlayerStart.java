/*
 * Builds a pingback item keyed isplayerstart that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackIsPlayerStart {
	public static final PingbackItem of(String value) {
		return new PingbackItem("isplayerstart", value);
	}
}
