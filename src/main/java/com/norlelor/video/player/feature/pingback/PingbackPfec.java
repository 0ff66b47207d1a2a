/*
 * Builds a pingback item keyed pfec that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackPfec {
	public static final PingbackItem of(String value) {
		return new PingbackItem("pfec", value);
	}
}
