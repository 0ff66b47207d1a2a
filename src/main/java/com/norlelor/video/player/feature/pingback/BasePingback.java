package com.norlelor.video.player.feature.pingback;

import com.norlelor.video.lib.share.pingback.PingBackParams;

import java.util.Map;

/**
 * A player pingback event: the keys it must carry, every key it may carry (extraKeys), and how it
 * is sent once its values are gathered.
 */
public abstract class BasePingback {
	protected final String[] keys;
	protected final String[] extraKeys;
	/** Fixed fields an event may keep between sends. */
	protected PingBackParams params;

	public BasePingback(String[] keys, String[] extraKeys) {
		this.keys = keys;
		this.extraKeys = extraKeys;
	}

	public abstract void sendPingback(Map<String, String> params);
}
