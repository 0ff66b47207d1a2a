/*
 * Supplies pingback items under the ct key. It holds two shared constants, ctDetailLoaded and
 * ctDetailExit, and a factory for any other value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackCt {
	public static final PingbackItem ctDetailLoaded;
	public static final PingbackItem ctDetailExit;
	static {
		//默认空字符串
		new PingbackItem("ct", "");
		ctDetailLoaded = new PingbackItem("ct", "160621_detailloaded");
		ctDetailExit = new PingbackItem("ct", "160621_detailexit");
		new PingbackItem("ct", "dbg_buffering_181229");
	}
	public static final PingbackItem of(String value) {
		return new PingbackItem("ct", value);
	}
}
