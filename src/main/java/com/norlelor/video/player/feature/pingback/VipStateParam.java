package com.norlelor.video.player.feature.pingback;

/**
 * The viewer's VIP state flag of an event, "vipstate" (callers add it beside the "viptype" item).
 */
public class VipStateParam {
	public static final PingbackItem of(String value) {
		return new PingbackItem("vipstate", value);
	}
}
