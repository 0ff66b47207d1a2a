/*
 * Builds a pingback item keyed content_type from any value the caller supplies.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackContentType {
	//空
	static {
		new PingbackItem("content_type", "");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("content_type", value);
	}
}
