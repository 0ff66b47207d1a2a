/*
 * Supplies pingback items under the st key. It holds shared start and end constants and a general
 * factory.
 */
package com.norlelor.video.player.feature.pingback;

public class PingbackSt {
	public static final PingbackItem stStart = new PingbackItem("st", "start");
	public static final PingbackItem stEnd = new PingbackItem("st", "end");
	public static final PingbackItem of(String value) {
		return new PingbackItem("st", value);
	}
}
