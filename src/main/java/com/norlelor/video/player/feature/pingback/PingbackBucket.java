/*
 * Builds a pingback item keyed bucket that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackBucket {
	public static final PingbackItem of(String value) {
		return new PingbackItem("bucket", value);
	}
}
