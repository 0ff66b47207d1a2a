/*
 * Builds a pingback item keyed show_list that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackShowList {
	public static final PingbackItem of(String value) {
		return new PingbackItem("show_list", value);
	}
}
