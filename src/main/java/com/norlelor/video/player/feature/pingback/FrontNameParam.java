package com.norlelor.video.player.feature.pingback;

/**
 * Factory for "frontname" items (a bitstream front name).
 */
public class FrontNameParam {
	public static final PingbackItem of(String value) {
		return new PingbackItem("frontname", value);
	}
}
