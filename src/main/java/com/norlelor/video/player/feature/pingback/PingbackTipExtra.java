package com.norlelor.video.player.feature.pingback;

/**
 * Factory for "tip_extra" items.
 */
public class PingbackTipExtra {
	public static final PingbackItem of(String value) {
		return new PingbackItem("tip_extra", value);
	}
}
