/*
 * Builds a ShowPingback from the keys bstp, qtcurl, e and block, always in this order, taken from
 * one shared static array.
 */
package com.norlelor.video.player.feature.pingback.longyuan.keys;

import com.norlelor.video.player.feature.pingback.longyuan.ShowPingback;

public class BstpQtcurlEBlockKeys extends ShowPingback {
	private static final String[] keys = {"bstp", "qtcurl", "e", "block"};
	public BstpQtcurlEBlockKeys() {
		super(keys);
	}
}
