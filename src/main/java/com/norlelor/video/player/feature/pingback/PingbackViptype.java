/*
 * Builds a pingback item keyed viptype that carries the caller's value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackViptype {
	//空
	static {
		of("");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("viptype", value);
	}
}
