/*
 * Builds a pingback item keyed alltm that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackAllTm {
	public static final PingbackItem of(String value) {
		return new PingbackItem("alltm", value);
	}
}
