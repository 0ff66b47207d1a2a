package com.norlelor.video.player.feature.pingback;

/**
 * Factory for "vip" items.
 */
public class VipParam {
	public static final PingbackItem of(String value) {
		return new PingbackItem("vip", value);
	}
}
