/*
 * Builds a pingback item keyed cardpostlist that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackCardPostList {
	public static final PingbackItem of(String value) {
		return new PingbackItem("cardpostlist", value);
	}
}
