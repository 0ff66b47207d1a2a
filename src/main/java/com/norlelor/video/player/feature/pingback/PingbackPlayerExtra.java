package com.norlelor.video.player.feature.pingback;

/**
 * Factory for "player_extra" items.
 */
public class PingbackPlayerExtra {
	public static final PingbackItem of(String value) {
		return new PingbackItem("player_extra", value);
	}
}
