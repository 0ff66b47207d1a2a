/*
 * Builds a pingback item keyed is_zc that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackIsZc {
	public static final PingbackItem of(String value) {
		return new PingbackItem("is_zc", value);
	}
}
