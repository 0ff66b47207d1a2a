/*
 * Builds a pingback item keyed itemlist that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackItemList {
	public static final PingbackItem of(String value) {
		return new PingbackItem("itemlist", value);
	}
}
