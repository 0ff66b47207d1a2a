/*
 * Builds a pingback item keyed r_source that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackRSource {
	public static final PingbackItem of(String value) {
		return new PingbackItem("r_source", value);
	}
}
