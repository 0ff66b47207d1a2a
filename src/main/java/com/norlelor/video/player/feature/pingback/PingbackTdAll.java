/*
 * Builds a pingback item keyed td_all from any value the caller supplies.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackTdAll {
	//默认空字符串
	static {
		new PingbackItem("td_all", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("td_all", value);
	}
}
