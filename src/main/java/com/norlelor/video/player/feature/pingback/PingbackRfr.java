/*
 * Holds shared pingback items under the rfr key for player, resource and an empty value.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackRfr {
	public static final PingbackItem rfrPlayer = new PingbackItem("rfr", "player");
	public static final PingbackItem rfrResource = new PingbackItem("rfr", "resource");
	public static final PingbackItem rfrEmpty = new PingbackItem("rfr", "");
}
