/*
 * Builds a pingback item keyed cardrank1 that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackCardRank1 {
	public static final PingbackItem of(String value) {
		return new PingbackItem("cardrank1", value);
	}
}
