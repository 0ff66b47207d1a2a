/*
 * Builds a pingback item keyed isprevue from any value the caller supplies.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackIsPrevue {
	static {
		new PingbackItem("isprevue", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("isprevue", value);
	}
}
