/*
 * Builds a pingback item keyed s3 that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackS3 {
	public static final PingbackItem of(String value) {
		return new PingbackItem("s3", value);
	}
}
