/*
 * Builds a pingback item keyed line that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackLine {
	//空
	static {
		of("");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("line", value);
	}
}
