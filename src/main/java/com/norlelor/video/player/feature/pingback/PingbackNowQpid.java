/*
 * Builds a pingback item keyed now_qpid from any value the caller supplies.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackNowQpid {
	static {
		new PingbackItem("now_qpid", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("now_qpid", value);
	}
}
