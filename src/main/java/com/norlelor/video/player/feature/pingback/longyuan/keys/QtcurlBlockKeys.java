/*
 * Builds a ShowPingback from only two keys, qtcurl and block, in that order.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class QtcurlBlockKeys extends ShowPingback {
	private static final String[] keys = {"qtcurl", "block"};
	public QtcurlBlockKeys() {
		super(keys);
	}
}
