/*
 * Builds a pingback item keyed cardid1 that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackCardId1 {
	public static final PingbackItem of(String value) {
		return new PingbackItem("cardid1", value);
	}
}
