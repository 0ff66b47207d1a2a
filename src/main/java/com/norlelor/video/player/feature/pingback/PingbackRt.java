/*
 * Holds one shared pingback item: the rt key set to i.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackRt {
	public static final PingbackItem rtI = new PingbackItem("rt", "i");
}
