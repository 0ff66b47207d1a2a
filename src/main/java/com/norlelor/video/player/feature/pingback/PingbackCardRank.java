/*
 * Builds a pingback item keyed cardrank that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackCardRank {
	public static final PingbackItem of(String value) {
		return new PingbackItem("cardrank", value);
	}
}
