package com.norlelor.video.player.feature.pingback;

/**
 * Factory for "hdtype" items (the HD map type).
 */
public class HdTypeParam {
	public static final PingbackItem of(String value) {
		return new PingbackItem("hdtype", value);
	}
}
