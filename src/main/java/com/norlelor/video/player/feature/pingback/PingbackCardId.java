/*
 * Builds a pingback item keyed cardid that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackCardId {
	public static final PingbackItem of(String value) {
		return new PingbackItem("cardid", value);
	}
}
