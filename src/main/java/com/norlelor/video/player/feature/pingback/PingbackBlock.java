/*
 * Supplies pingback items under the block key. It offers one shared videolist constant and a
 * factory that makes a new item for any other value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackBlock {
	public static final PingbackItem blockVideolist;
	static {
		new PingbackItem("block", "detail");
		blockVideolist = new PingbackItem("block", "videolist");
		new PingbackItem("block", "rec");
		new PingbackItem("block", "series");
		new PingbackItem("block", "star");
		new PingbackItem("block", "starwork");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("block", value);
	}
}
