/*
 * Builds pingback items under the count key, and countEmpty is the shared blank item.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackCount {
	//默认空字符串
	public static final PingbackItem countEmpty = new PingbackItem("count", "");
	public static final PingbackItem of(String value) {
		return new PingbackItem("count", value);
	}
}
