/*
 * Builds a pingback item keyed nextepi that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackNextEpi {
	public static final PingbackItem of(String value) {
		return new PingbackItem("nextepi", value);
	}
}
