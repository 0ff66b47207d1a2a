/*
 * Builds a pingback item keyed now_ep from any value the caller supplies.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackNowEp {
	//空
	static {
		new PingbackItem("now_ep", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("now_ep", value);
	}
}
