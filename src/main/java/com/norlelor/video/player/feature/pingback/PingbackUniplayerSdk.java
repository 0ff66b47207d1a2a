package com.norlelor.video.player.feature.pingback;

/**
 * Factory for "uniplayer_sdk" items (the player SDK info).
 */
public class PingbackUniplayerSdk {
	public static final PingbackItem of(String value) {
		return new PingbackItem("uniplayer_sdk", value);
	}
}
