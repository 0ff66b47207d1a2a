/*
 * Builds a pingback item keyed mcnt that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackMcnt {
	public static final PingbackItem of(String value) {
		return new PingbackItem("mcnt", value);
	}
}
