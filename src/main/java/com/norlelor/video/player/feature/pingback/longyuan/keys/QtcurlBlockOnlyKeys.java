/*
 * Creates a ShowPingback over just qtcurl and block, the same two-key list that QtcurlBlockKeys
 * uses.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlBlockOnlyKeys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block"};
	public QtcurlBlockOnlyKeys() {
		super(keys);
	}
}
