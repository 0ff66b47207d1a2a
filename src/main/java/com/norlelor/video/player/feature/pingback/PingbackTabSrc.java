/*
 * Builds a pingback item keyed tabsrc that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackTabSrc {
	//空
	static {
		of("");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("tabsrc", value);
	}
}
