/*
 * Builds a pingback item keyed td that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackTd {
	//默认空字符串
	static {
		new PingbackItem("td", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("td", value);
	}
}
