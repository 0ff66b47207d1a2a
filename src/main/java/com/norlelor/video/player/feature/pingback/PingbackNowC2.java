/*
 * Builds a pingback item keyed now_c2 from any value the caller supplies.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackNowC2 {
	//空
	static {
		new PingbackItem("now_c2", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("now_c2", value);
	}
}
