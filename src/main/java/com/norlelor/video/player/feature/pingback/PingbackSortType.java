/*
 * Builds a pingback item keyed sort_type that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackSortType {
	public static final PingbackItem of(String value) {
		return new PingbackItem("sort_type", value);
	}
}
